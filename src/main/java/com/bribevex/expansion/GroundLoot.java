/*
 * Loads two bundled resource catalogues once, when the class initialises, into tables indexed by
 * item id, then uses them to label ground items and total each tile's pile. The static initialiser
 * fills the visibility, gold, bm and bh tables, and loadLabelled reads a flag array with one byte
 * per id; a failure in either aborts class loading. render walks every tile deque of one plane,
 * sums bm and bh with saturating addition, draws cached item labels stacked 12 pixels apart with
 * the pile total above them, and calls sparkles for gold piles. menu recolours ground-action menu
 * rows by reading Client fields through reflection.
 */
package com.bribevex.expansion;

import com.bribevex.Client;
import com.bribevex.cache.def.ItemDefinition;
import com.bribevex.collection.Deque;
import com.bribevex.draw.Rasterizer2D;
import com.bribevex.entity.Item;
import com.bribevex.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ground item labels and pile value totals, driven by bundled loot catalogues.
 */
public final class GroundLoot {
    /**
     * Tables hold 65536 ids; visible() rejects ids outside 0 to LIMIT-1, so every lookup that goes
     * through it stays in range.
     */
    private static final int LIMIT = 65536;
    private static final boolean[] VISIBLE = new boolean[LIMIT];
    private static final boolean[] GOLD = new boolean[LIMIT];
    /**
     * Values are stored as a numerator and a denominator so that bm and bh can scale by stack
     * count before the integer division.
     */
    private static final int[] BM_NUM = new int[LIMIT];
    private static final int[] BM_DEN = new int[LIMIT];
    private static final int[] BH_NUM = new int[LIMIT];
    private static final int[] BH_DEN = new int[LIMIT];
    /**
     * This is declared before LABEL_CACHE and the static block, so this read runs first in textual
     * initialisation order.
     */
    private static final byte[] LABELLED = loadLabelled();
    /**
     * The map is access-ordered, so get moves an entry to the end, and removeEldestEntry drops the
     * least recently used label once more than 2048 are held.
     */
    private static final Map<Long, String> LABEL_CACHE = new LinkedHashMap<Long, String>(256, 0.75F, true) {
        protected boolean removeEldestEntry(Map.Entry<Long, String> entry) {
            return size() > 2048;
        }
    };

    static {
        // Each record is an id, two booleans and four ints; all of them are read before the range
        // check, so a skipped id does not misalign the records after it.
        try (var input = new DataInputStream(GroundLoot.class.getResourceAsStream("/ground-loot.bin"))) {
            // A header mismatch is thrown as IOException, which the catch below turns into a class
            // initialisation failure.
            if (input.readInt() != 0x4C543438) throw new IOException("Loot catalogue version");
            for (int count = input.readInt(), index = 0; index < count; index++) {
                int id = input.readInt();
                boolean visible = input.readBoolean(), gold = input.readBoolean();
                int bmNum = input.readInt(), bmDen = input.readInt(), bhNum = input.readInt(), bhDen = input.readInt();
                // Out-of-range ids are dropped only after their fields have been consumed.
                if (id < 0 || id >= LIMIT) continue;
                VISIBLE[id] = visible;
                GOLD[id] = gold;
                BM_NUM[id] = bmNum;
                BM_DEN[id] = bmDen;
                BH_NUM[id] = bhNum;
                BH_DEN[id] = bhDen;
            }
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static byte[] loadLabelled() {
        try (InputStream input = GroundLoot.class.getResourceAsStream("/ground-labels.bin")) {
            if (input == null) throw new IOException("Missing loot tiers");
            var output = new ByteArrayOutputStream();
            byte[] data = new byte[4096];
            // Copies the stream in 4096-byte chunks until read returns -1; the resulting array may
            // be shorter than LIMIT, which labelled() allows for.
            for (int next; (next = input.read(data)) != -1; ) output.write(data, 0, next);
            return output.toByteArray();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private GroundLoot() {
    }

    /**
     * visible is checked first, which also keeps id non-negative; the length check covers a label
     * file with fewer entries than the id range.
     */
    public static boolean labelled(int id) {
        return visible(id) && id < LABELLED.length && LABELLED[id] != 0;
    }

    public static boolean visible(int id) {
        return id >= 0 && id < LIMIT && VISIBLE[id];
    }

    public static boolean gold(int id) {
        return visible(id) && GOLD[id];
    }

    /**
     * Multiplies in long so an int numerator times count cannot overflow, and treats a zero
     * denominator as 1. For example, numerator 3, denominator 2 and count 5 give 15/2 = 7,
     * truncated. Counts of zero or less yield 0.
     */
    public static long bm(int id, int count) {
        return visible(id) && count > 0 ? (long) BM_NUM[id] * count / Math.max(1, BM_DEN[id]) : 0;
    }

    public static long bh(int id, int count) {
        return visible(id) && count > 0 ? (long) BH_NUM[id] * count / Math.max(1, BH_DEN[id]) : 0;
    }

    /**
     * Truncates to two decimals, then strips trailing zeros: 1_234_567 gives "1.23m", 2_000 gives
     * "2k" and 10_000 gives "10k". Anything below 1_000, negatives included, is returned as a
     * plain number.
     */
    public static String compact(long value) {
        if (value < 1_000) return Long.toString(value);
        long divisor = value >= 1_000_000_000 ? 1_000_000_000 : value >= 1_000_000 ? 1_000_000 : 1_000;
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(divisor), 2, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + (divisor == 1_000_000_000 ? "b" : divisor == 1_000_000 ? "m" : "k");
    }

    /**
     * Returns empty when neither value is positive. 1500 and 0 give " [1.5k bm]", and 1500 and
     * 2000 give " [1.5k bm, 2k bh]".
     */
    public static String values(long buyMaximum, long buyHigh) {
        if (buyMaximum <= 0 && buyHigh <= 0) return "";
        return " [" + (buyMaximum > 0 ? compact(buyMaximum) + " bm" : "") + (buyMaximum > 0 && buyHigh > 0 ? ", " : "") + (buyHigh > 0 ? compact(buyHigh) + " bh" : "") + "]";
    }

    public static String label(int id, int count) {
        // The id goes in the high 32 bits and the unsigned bits of count in the low 32, so each id
        // and count pair gets its own key and a negative count cannot bleed into the id bits.
        long key = ((long) id << 32) | (count & 0xFFFF_FFFFL);
        String cached = LABEL_CACHE.get(key);
        if (cached != null) return cached;
        // A bracketed, comma-formatted count is added only for stacks above 1.
        String text = ItemDefinition.lookup(id).name + (count > 1 ? " (" + StringUtils.insertCommasToNumber(Integer.toString(count)) + ")" : "") + values(bm(id, count), bh(id, count));
        LABEL_CACHE.put(key, text);
        return text;
    }

    /**
     * For the non-negative totals render passes, this clamps at Long.MAX_VALUE instead of
     * wrapping, so a huge pile total never turns negative.
     */
    public static long add(long left, long right) {
        return Long.MAX_VALUE - left < right ? Long.MAX_VALUE : left + right;
    }

    public static boolean groundAction(int opcode) {
        // Opcodes of 2000 and above are folded back by 2000, so both forms of each listed action
        // match.
        if (opcode >= 2_000) opcode -= 2_000;
        return opcode == 511 || opcode == 94 || opcode == 652 || opcode == 567 || opcode == 234 || opcode == 244 || opcode == 213 || opcode == 1_448;
    }

    public static void menu(Client client) {
        try {
            // The three arrays are read as parallel rows, and only rows 0 to menuActionRow-1 are
            // visited.
            String[] text = (String[]) Access.TEXT.get(client);
            int[] types = (int[]) Access.TYPES.get(client), ids = (int[]) Access.IDS.get(client);
            for (int row = Access.ROW.getInt(client), index = 0; index < row; index++)
                if (groundAction(types[index]) && text[index] != null)
                    text[index] = colourMenu(text[index], ids[index]);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Ground menu access", e);
        }
    }

    public static String colourMenu(String text, int item) {
        // Only the @lre@ tag is replaced: red for items in the catalogue, white for all others.
        return text.replace("@lre@", visible(item) ? "@red@" : "@whi@");
    }

    /**
     * Scans a fixed 104 by 104 tile grid on the given plane. For each tile, slot is the height
     * above the projected point for the next line; it starts at 12 and grows by 12 for each drawn
     * label, so the pile total lands above all the labels.
     */
    public static void render(Client client, Deque[][][] deques, int plane) {
        for (int x = 0; x < 104; x++) for (int y = 0; y < 104; y++) {
            Deque deque = deques[plane][x][y];
            if (deque == null) continue;
            int slot = 12; long bmTotal = 0, bhTotal = 0; boolean located = false, gold = false;
            for (Item item = (Item) deque.getFirst(); item != null; item = (Item) deque.getNext()) {
                if (!visible(item.ID)) continue;
                bmTotal = add(bmTotal, bm(item.ID, item.itemCount));
                bhTotal = add(bhTotal, bh(item.ID, item.itemCount));
                gold |= gold(item.ID);
                // Unlabelled items still add to the totals and the gold flag before being skipped
                // here.
                if (!labelled(item.ID)) continue;
                // Projects the tile centre, tile coordinate times 128 plus 64, only once per tile.
                // calcEntityScreenPos sets spriteDrawX and spriteDrawY, and a negative X means the
                // label is not drawn and slot does not advance.
                if (!located) {
                    client.calcEntityScreenPos((x << 7) + 64, 64, (y << 7) + 64);
                    located = true;
                }
                if (client.spriteDrawX >= 0) {
                    client.newSmallFont.drawCenteredString(label(item.ID, item.itemCount), client.spriteDrawX, client.spriteDrawY - slot, 0xFF0000, 1);
                    slot += 12;
                }
            }
            if (gold) {
                sparkles(client, x, y, System.nanoTime() / 1_000_000L);
                // sparkles reprojects at ground height and overwrites spriteDrawX and spriteDrawY,
                // so the pile total has to project again.
                located = false;
            }
            if (bmTotal > 0 || bhTotal > 0) {
                if (!located) client.calcEntityScreenPos((x << 7) + 64, 64, (y << 7) + 64);
                if (client.spriteDrawX >= 0)
                    client.newSmallFont.drawCenteredString("Pile total" + values(bmTotal, bhTotal), client.spriteDrawX, client.spriteDrawY - slot, 0xFF0000, 1);
            }
        }
    }

    /**
     * Draws two translucent circles at the tile's ground point, then seven particles. Each
     * particle's phase cycles over 1800 ms, offset by tile position and index so that neighbours
     * are out of step. The particle rises from height 8 to 78 at radius 37 around the centre.
     */
    public static void sparkles(Client client, int x, int y, long milliseconds) {
        client.calcEntityScreenPos((x << 7) + 64, 0, (y << 7) + 64);
        if (client.spriteDrawX < 0) return;
        Rasterizer2D.drawFilledCircle(client.spriteDrawX, client.spriteDrawY, 17, 0xFFB300, 20);
        Rasterizer2D.drawFilledCircle(client.spriteDrawX, client.spriteDrawY, 10, 0xFFD54F, 30);
        for (int index = 0; index < 7; index++) {
            double phase = ((milliseconds + x * 193L + y * 89L + index * 311L) % 1_800L) / 1_800.0;
            double angle = index * 2.399963 + phase * 0.8;
            client.calcEntityScreenPos((x << 7) + 64 + (int) (Math.cos(angle) * 37), 8 + (int) (phase * 70), (y << 7) + 64 + (int) (Math.sin(angle) * 37));
            if (client.spriteDrawX < 0) continue;
            // Alpha follows a sine over the phase, 0 at both ends of the cycle and 200 at phase
            // 0.5; the glow circle uses a third of it.
            int alpha = (int) (Math.sin(phase * Math.PI) * 200), sx = client.spriteDrawX, sy = client.spriteDrawY;
            Rasterizer2D.drawFilledCircle(sx, sy, 3, 0xFFB300, alpha / 3);
            Rasterizer2D.drawTransparentHorizontalLine(sx - 2, sy, 5, 0xFFE082, alpha);
            Rasterizer2D.drawTransparentVerticalLine(sx, sy - 2, 5, 0xFFF3BD, alpha);
        }
    }

    /**
     * The fields are resolved when menu first touches Access, not when GroundLoot loads; a missing
     * field raises ExceptionInInitializerError.
     */
    private static final class Access {
        static final Field TEXT = field("menuActionText"), TYPES = field("menuActionTypes"),
                IDS = field("selectedMenuActions"), ROW = field("menuActionRow");

        static Field field(String name) {
            try {
                Field field = Client.class.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Exception e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }
}
