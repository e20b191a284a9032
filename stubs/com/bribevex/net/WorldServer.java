package com.bribevex.net;

import com.bribevex.Client;
import com.bribevex.scene.SceneGraph;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A stand-in for the game's server, which is not here: it reads a plain world file and hands the
 * client what the server would send for one 104 by 104 tile region.
 */
public final class WorldServer {
	private WorldServer() {
	}

	public static void load(Path file, Client client) throws IOException {
		for (String line : Files.readAllLines(file)) {
			String[] word = line.trim().split("\\s+");
			// Blank lines and comments say nothing.
			if (word[0].isEmpty() || word[0].startsWith("#")) {
				continue;
			}
			switch (word[0]) {
			case "camera" -> SceneGraph.look(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
			case "floor" -> {
				client.scene.floor[Integer.parseInt(word[1])][Integer.parseInt(word[2])] = Integer.parseInt(word[3], 16);
				client.scene.textures[Integer.parseInt(word[1])][Integer.parseInt(word[2])] = word.length > 4 ? Integer.parseInt(word[4]) : -1;
			}
			case "object" -> client.scene.addObject(Integer.parseInt(word[1]), Integer.parseInt(word[2]), Integer.parseInt(word[3]), Integer.parseInt(word[4]));
			case "npc" -> client.scene.addNpc(Integer.parseInt(word[1]), Integer.parseInt(word[2]), Integer.parseInt(word[3]));
			case "item" -> client.addGroundItem(Integer.parseInt(word[1]), Integer.parseInt(word[2]), Integer.parseInt(word[3]), Integer.parseInt(word[4]));
			default -> throw new IOException("Not a world line: " + line);
			}
		}
	}
}
