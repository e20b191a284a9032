/*
 * Supplies object definitions, item definitions and procedurally built 3D models for a fixed block
 * of grow-house ids, computing every name and shape from the id's offset instead of reading cache
 * data. object and item decode the offset, fill a definition and memoize it in a static map. model
 * builds a base Model through makeObject once per id, then returns a new Model from it that is
 * rotated and relit. inventory rebuilds item models on every call. The geometry helpers append
 * quads to a ModelBuilder.Mesh, and finish turns the mesh into a lit Model with translucent shelf
 * glass.
 */
package com.bribevex.expansion;

import com.bribevex.cache.def.ItemDefinition;
import com.bribevex.cache.def.ObjectDefinition;
import com.bribevex.entity.model.Model;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class GrowAssets {
    /**
     * FIRST..LAST spans 50 object ids, giving offsets p from 0 to 49; ITEM is the first item id.
     */
    public static final int FIRST=32700, LAST=32749, ITEM=31500;
    /**
     * Strain index s, from 0 to 4, picks a name here and the matching entry in LEAF, BUD and
     * LABEL.
     */
    public static final String[] NAMES={"Karamja Kush","Varrock Haze","Falador Frost","Morytania Mist","Lunar Dream"};
    /**
     * Raw RGB values; each use passes them through ModelBuilder.colour, either directly or via
     * ellipsoid or leaf.
     */
    public static final int[] LEAF={4031036,7707196,6327928,6707335,3965824},
            BUD={6528064,10857040,11916223,9988001,8105936},
            LABEL={15185741,15698257,13824479,13143520,7723245};
    /**
     * The three caches are keyed by full id and are only ever added to.
     */
    private static final Map<Integer,ItemDefinition> ITEMS=new HashMap<>();
    private static final Map<Integer,ObjectDefinition> OBJECTS=new HashMap<>();
    private static final Map<Integer,Model> MODELS=new HashMap<>();
    /**
     * Pre-converted colours, so they can go straight to cylinder, box and beam.
     */
    private static final int METAL=ModelBuilder.colour(0xC5CED2),DARK=ModelBuilder.colour(0x263137),WOOD=ModelBuilder.colour(0x885D3F),SOIL=ModelBuilder.colour(0x4C3526);
    private GrowAssets(){}
    public static boolean handles(int id){return id>=FIRST&&id<=LAST;}
    /**
     * Strain items fill five blocks of six ids from ITEM, using offsets 0–4 of each block, plus
     * supplies 31530–31546; e.g. 31510 gives 10%6=4 and is accepted, while 31511 gives 5 and is
     * rejected.
     */
    public static boolean itemId(int id){return (id>=ITEM&&id<ITEM+30&&(id-ITEM)%6<5)||(id>=31530&&id<=31546);}
    /**
     * Footprint in tiles along x; objectSizeX and the model width in finish both come from it.
     */
    public static int width(int p){return p==39||p==40||p==43||p==44?2:p==45||p==46?3:1;}
    /**
     * Non-solid offsets are the plot space, the guide sign, the two wall decorations and the
     * floor.
     */
    public static boolean solid(int p){return p!=0&&p!=42&&p!=45&&p!=46&&p!=47;}
    public static String objectName(int p){
        if(p==0)return "Plant-pot space";
        if(p==1)return "Empty plant pot";
        // Offsets 2–26 are strain × growth stage; e.g. p=13 gives (11)/5=2 and 11%5=1, "Falador
        // Frost seedling".
        if(p<27)return NAMES[(p-2)/5]+new String[]{" seed"," seedling"," plant"," flowering plant"," mature plant"}[(p-2)%5];
        if(p==27)return "Empty drying rack";
        // Offsets 28–32 are drying racks and 33–37 dried racks; e.g. p=35 gives (7)%5=2, "Falador
        // Frost dried flower rack".
        if(p<38)return NAMES[(p-28)%5]+(p<33?" drying rack":" dried flower rack");
        // Offsets 38–49 map in order to these twelve fixed names.
        return new String[]{"Water sink","Shared supply cabinet","Bagging table","Leave grow house","Grow-house guide","Glass display case","Glassware shelves","Tie-dye wall hanging","Greenleaf Headshop","Headshop floor","Brick wall","Grow light"}[p-38];
    }
    public static ObjectDefinition object(int id){
        // Returns null outside FIRST..LAST, so callers can fall back to other definitions.
        if(!handles(id))return null;ObjectDefinition cached=OBJECTS.get(id);if(cached!=null)return cached;int p=id-FIRST;
        // reset runs first so that every field not set below keeps its default value.
        ObjectDefinition d=new ObjectDefinition();d.reset();d.id=id;d.name=objectName(p);d.description="Greenleaf Herblore and grow houses.";
        // Cache model ids are cleared; geometry for these ids comes from model and modelAt.
        // impenetrable follows solid.
        d.modelIds=null;d.modelTypes=null;d.objectSizeX=width(p);d.objectSizeY=1;d.solid=solid(p);d.impenetrable=d.solid;d.castsShadow=false;d.occludes=false;d.contouredGround=false;
        // Offsets up to 42 get one option in slot 0: "Leave" for the exit, "Read" for the guide,
        // and "Manage" for all the others; the other four slots stay null.
        d.isInteractive=p<=42;d.interactions=d.isInteractive?new String[]{p==41?"Leave":p==42?"Read":"Manage",null,null,null,null}:null;
        OBJECTS.put(id,d);return d;
    }
    public static ItemDefinition item(int id){
        // Same lookup pattern as object: reject ids outside itemId, then return the cached
        // definition if there is one.
        if(!itemId(id))return null;ItemDefinition cached=ITEMS.get(id);if(cached!=null)return cached;
        // Reflection reaches the declared no-argument constructor and setDefaults and forces both
        // accessible; any reflective failure is rethrown as IllegalStateException naming the id.
        try{Constructor<ItemDefinition> c=ItemDefinition.class.getDeclaredConstructor();c.setAccessible(true);ItemDefinition d=c.newInstance();Method m=ItemDefinition.class.getDeclaredMethod("setDefaults");m.setAccessible(true);m.invoke(d);
            // Ids below 31534 stack, so the jugs never do. Drop sits in inventory slot 4 and Take
            // in ground slot 2.
            d.id=id;d.stackable=id<31534;d.value=0;d.modelZoom=1450;d.rotation_y=200;d.rotation_x=240;d.actions=new String[]{null,null,null,null,"Drop"};d.groundActions=new String[]{null,null,"Take",null,null};
            // Strain ids decode as in itemId; e.g. 31513 gives s=2 and p=1, "Fresh Falador Frost".
            // Supply ids from 31535 are named with a fill count, so 31546 reads "(12)".
            if(id<31530){int s=(id-ITEM)/6,p=(id-ITEM)%6;d.name=p==0?NAMES[s]+" seed":p==1?"Fresh "+NAMES[s]:p==2?NAMES[s]+" flower":p==3?"Bagged "+NAMES[s]:NAMES[s]+" joint";
                // Joints gain Smoke in action slot 0, and each product overrides the default zoom
                // of 1450.
                if(p==4){d.actions[0]="Smoke";d.modelZoom=1050;}if(p==0)d.modelZoom=450;if(p==1)d.modelZoom=1200;if(p==2)d.modelZoom=1000;if(p==3)d.modelZoom=1650;
            } else {d.name=id==31530?"Grow-house plant pot":id==31531?"Bag of potting soil":id==31532?"Empty flower baggy":id==31533?"Rolling paper":id==31534?"Empty grow-house water jug":"Grow-house water jug ("+(id-31534)+")";}
            ITEMS.put(id,d);return d;}catch(Exception e){throw new IllegalStateException("Grow item "+id,e);}
    }
    /**
     * This takes a raw RGB value and converts it itself. cylinder, box, beam and quad take colours
     * already passed through ModelBuilder.colour. Five latitude bands by ten segments give 50
     * quads.
     */
    private static void ellipsoid(ModelBuilder.Mesh mesh,double x,double y,double z,double rx,double ry,double rz,int c){final int r=5,s=10;for(int i=0;i<r;i++)for(int j=0;j<s;j++){double a=-.5*Math.PI+i*Math.PI/r,a2=a+Math.PI/r,b=j*Math.PI/(s/2.0),b2=b+Math.PI*2/s;mesh.quad(x+rx*Math.cos(a)*Math.cos(b),y+ry*Math.sin(a),z+rz*Math.cos(a)*Math.sin(b),x+rx*Math.cos(a2)*Math.cos(b),y+ry*Math.sin(a2),z+rz*Math.cos(a2)*Math.sin(b),x+rx*Math.cos(a2)*Math.cos(b2),y+ry*Math.sin(a2),z+rz*Math.cos(a2)*Math.sin(b2),x+rx*Math.cos(a)*Math.cos(b2),y+ry*Math.sin(a),z+rz*Math.cos(a)*Math.sin(b2),ModelBuilder.colour(c));}}
    /**
     * Each of the 12 segments adds a side quad that tapers from r0 at y to r1 at y+h, plus a
     * top-cap quad whose first and last vertices are both the centre. No bottom cap is drawn, and
     * c must already be converted.
     */
    private static void cylinder(ModelBuilder.Mesh mesh,double x,double y,double z,double r0,double r1,double h,int c){final int s=12;for(int i=0;i<s;i++){double a=Math.PI*i/(s/2.0),b=Math.PI*(i+1)/(s/2.0);mesh.quad(x+r0*Math.cos(a),y,z+r0*Math.sin(a),x+r1*Math.cos(a),y+h,z+r1*Math.sin(a),x+r1*Math.cos(b),y+h,z+r1*Math.sin(b),x+r0*Math.cos(b),y,z+r0*Math.sin(b),c);mesh.quad(x,y+h,z,x+r1*Math.cos(a),y+h,z+r1*Math.sin(a),x+r1*Math.cos(b),y+h,z+r1*Math.sin(b),x,y+h,z,c);}}
    /**
     * Every size scales with s except the soil disk's thickness of 1. The body widens from 20 to
     * 30, with a rim band above it and soil at height 38.
     */
    private static void pot(ModelBuilder.Mesh mesh,double x,double z,double s){cylinder(mesh,x,0,z,20*s,30*s,37*s,ModelBuilder.colour(0x9E603E));cylinder(mesh,x,31*s,z,31*s,31*s,7*s,ModelBuilder.colour(0xBB7B52));cylinder(mesh,x,38*s,z,26*s,26*s,1,SOIL);}
    /**
     * Seven leaflets fan out 0.25 rad apart around angle a, each shortened by 14% per step from
     * the middle, so the outermost are 58% of len.
     */
    private static void leaf(ModelBuilder.Mesh mesh,double x,double base,double z,double a,double len,int col){for(int n=-3;n<=3;n++){double ar=a+n*.25,l=len*(1-Math.abs(n)*.14),dx=Math.cos(ar),dz=Math.sin(ar);
        // Each leaflet has six segments whose half-width follows sin(tπ) up to 0.095·l. The near
        // edge alternates ×1.3 and ×0.8, giving a serrated outline.
        double px=-Math.sin(ar),pz=Math.cos(ar);for(int i=0;i<6;i++){double t=i/6.0,t2=(i+1)/6.0,w=Math.sin(t*Math.PI)*l*.095,ww=Math.sin(t2*Math.PI)*l*.095,fill=i%2==0?1.3:.8;
            // Leaflets arch up by at most 4 units at their midpoint.
            double x1=x+dx*l*t,y1=base+Math.sin(t*Math.PI)*4,z1=z+dz*l*t,x2=x+dx*l*t2,y2=base+Math.sin(t2*Math.PI)*4,z2=z+dz*l*t2;
            mesh.quad(x1+px*w*fill,y1,z1+pz*w*fill,x2+px*ww,y2,z2+pz*ww,x2-px*ww,y2,z2-pz*ww,x1-px*w*fill,y1,z1-pz*w*fill,ModelBuilder.colour(col));}}}
    // Dried buds are drawn at half brightness.
    private static void flower(ModelBuilder.Mesh mesh,double x,double y,double z,int s,double scale,boolean dry){int c=BUD[s];if(dry)c=(c&0xFEFEFE)>>>1;for(int p=0;p<5;p++){double a=p*2.4;ellipsoid(mesh,x+Math.cos(a)*4*scale,y+p*5*scale,z+Math.sin(a)*4*scale,6*scale,10*scale,5*scale,c);}for(int i=0;i<4;i++)mesh.beam(x-4*scale,y+i*6*scale,z,x+5*scale,y+(i*6+3)*scale,z+3*scale,.7*scale,ModelBuilder.colour(s==2?0xE5EDDB:0xD3A46C));}
    /**
     * Stage 0 is just the pot. Stem height per stage is scaled by 1.12 for strain 1 and 0.9 for
     * strain 3, e.g. 190·1.12≈212.8. Branches (2, 6 or 10) turn 2.4 rad apart and climb linearly
     * from height 54, with radius 20+(n−i)·1.6 shrinking toward the top.
     */
    private static void plant(ModelBuilder.Mesh mesh,int s,int stage){pot(mesh,64,64,1);if(stage==0)return;double h=new double[]{0,44,98,149,190}[stage]*(s==1?1.12:s==3?.9:1);mesh.beam(64,39,64,64,39+h,64,stage==1?1.3:2.8,ModelBuilder.colour(0x52743A));int n=stage==1?2:stage==2?6:10;for(int i=0;i<n;i++){double a=i*2.4+s*.3,baseH=39+15+(h-23)*i/n,r=stage==1?8:20+(n-i)*1.6;mesh.beam(64,baseH-10,64,64+Math.cos(a)*r,baseH,64+Math.sin(a)*r,1.4,ModelBuilder.colour(0x52743A));
        leaf(mesh,64+Math.cos(a)*r,baseH,64+Math.sin(a)*r,a,stage==1?18:38+(i%3)*5,LEAF[s]);
        // From stage 3 on, every branch after the first two carries a bud, and buds are larger at
        // stage 4.
        if(stage>=3&&i>1)flower(mesh,64+Math.cos(a)*r,baseH+3,64+Math.sin(a)*r,s,stage==4?1.05:.6,false);}
        // A top bud sits 8 units below the stem tip.
        if(stage>=3)flower(mesh,64,39+h-8,64,s,stage==4?1.6:1,false);}
    /**
     * The water disk on top takes the water colour only when filled>0, otherwise DARK; the metal
     * rungs and upright form the handle, and the last beam is the spout.
     */
    private static void jug(ModelBuilder.Mesh mesh,int filled,double x,double z){cylinder(mesh,x,0,z,20,23,43,ModelBuilder.colour(0x2D7792));cylinder(mesh,x,43,z,23,20,6,ModelBuilder.colour(0x78C9D9));cylinder(mesh,x,50,z,18,18,1,filled>0?ModelBuilder.colour(0x96E1E8):DARK);for(int i=0;i<4;i++)mesh.beam(x+21,12+i*8,z,x+35,12+i*8,z,3,METAL);mesh.beam(x+35,12,z,x+35,38,z,3,METAL);mesh.beam(x-17,40,z,x-29,49,z,6,ModelBuilder.colour(0x78C9D9));}
    /**
     * The bulb uses the strain's leaf colour as raw RGB because ellipsoid converts it; the other
     * parts use LABEL.
     */
    private static void glassware(ModelBuilder.Mesh mesh,double x,double y,double z,int s){cylinder(mesh,x,y,z,9,11,5,ModelBuilder.colour(LABEL[s]));ellipsoid(mesh,x,y+16,z,10,13,10,LEAF[s]);cylinder(mesh,x,y+22,z,4,4,30,ModelBuilder.colour(LABEL[s]));cylinder(mesh,x,y+52,z,6,6,3,METAL);mesh.beam(x+7,y+17,z,x+17,y+29,z,3,ModelBuilder.colour(LABEL[s]));}
    /**
     * type 0 is glassware, 1 a potted plant, and anything else a boxed product. Stored vertex
     * heights are the negation of the y passed in, so pot, which always builds at 0, is lifted to
     * the shelf by subtracting y from each vertex added since start. smallGlassware shrinks its
     * new vertices to 65% about the anchor, which is −y in stored height.
     */
    private static void displayStock(ModelBuilder.Mesh mesh,double x,double y,double z,int s,int type){if(type==0){glassware(mesh,x,y,z,s);return;} if(type==1){int start=mesh.v.size();pot(mesh,x,z,.4);flower(mesh,x,17,z,s,.8,false);leaf(mesh,x,23,z,.4,18,LEAF[s]);for(int i=start;i<mesh.v.size();i++)mesh.v.get(i)[1]-=(int)y;return;} mesh.box(x-14,y,z-8,x+14,y+31,z+10,ModelBuilder.colour(0x506E59));mesh.box(x-15,y+28,z-9,x+15,y+33,z+11,ModelBuilder.colour(LABEL[s]));mesh.box(x-12,y+10,z-9,x+12,y+22,z-8,ModelBuilder.colour(LABEL[s]));mesh.box(x-17,y+35,z-10,x+17,y+40,z+10,ModelBuilder.colour(0xE6DFC9));}private static void smallGlassware(ModelBuilder.Mesh mesh,double x,double y,double z,int s){int start=mesh.v.size();glassware(mesh,x,y,z,s);for(int i=start;i<mesh.v.size();i++){int[] v=mesh.v.get(i);v[0]=(int)Math.round(x+(v[0]-x)*.65);v[1]=(int)Math.round(-y+(v[1]+y)*.65);v[2]=(int)Math.round(z+(v[2]-z)*.65);}}
    // Renders text to a bitmap and turns each lit pixel run into a flat quad.
    private static void lettering(ModelBuilder.Mesh mesh,String text,int left,int y,int z,int width,int height,int color){BufferedImage img=new BufferedImage(240,28,BufferedImage.TYPE_INT_RGB);Graphics2D g=img.createGraphics();g.setColor(Color.WHITE);g.setFont(new Font("SansSerif",Font.BOLD,22));double s=Math.min(1,234.0/g.getFontMetrics().stringWidth(text));g.scale(s,1);g.drawString(text,2,23);g.dispose();for(int r=0;r<28;r++)for(int c=0;c<240;){if((img.getRGB(c,r)&0xFFFFFF)==0){c++;continue;}int e=c+1;while(e<240&&(img.getRGB(e,r)&0xFFFFFF)!=0)e++;mesh.quad(left+c*width/240.0,y+(28-r)*height/28.0,z,left+e*width/240.0,y+(28-r)*height/28.0,z,left+e*width/240.0,y+(27-r)*height/28.0,z,left+c*width/240.0,y+(27-r)*height/28.0,z,ModelBuilder.colour(color));c=e;}}
    /**
     * Dispatches on offset: 1 is the empty pot, 2–26 plants, 27–37 racks where p≥33 draws dried
     * buds, then fixtures for 38–49. On shelf 44, stock strain is (x/42+row/70)%5 and its type is
     * x/42%3.
     */
    private static Model makeObject(int p){ModelBuilder.Mesh mesh=new ModelBuilder.Mesh();
        if(p==0){mesh.box(22,0,22,106,3,106,ModelBuilder.colour(0x6E805D));for(int x:new int[]{22,100})mesh.box(x,3,22,x+6,4,106,ModelBuilder.colour(0xC5D1A5));}
        else if(p==1)pot(mesh,64,64,1);
        else if(p<27)plant(mesh,(p-2)/5,(p-2)%5);
        else if(p<38){mesh.beam(12,0,64,12,210,64,5,METAL);mesh.beam(116,0,64,116,210,64,5,METAL);mesh.beam(12,210,64,116,210,64,5,METAL);for(int x:new int[]{12,116})mesh.box(x-9,0,28,x+9,6,100,DARK);if(p>27){int s=(p-28)%5;for(int i=0;i<3;i++){int x=30+i*34;mesh.beam(x,202,64,x,100,64,1.5,WOOD);for(int j=0;j<3;j++){leaf(mesh,x,112+j*23,64,i*1.7+j,24,LEAF[s]);flower(mesh,x,110+j*23,64,s,.7,p>=33);}}}} 
        else if(p==38){mesh.box(6,0,12,122,74,116,ModelBuilder.colour(0xE1E7DC));mesh.box(15,80,22,25,89,105,METAL);mesh.box(103,80,22,113,89,105,METAL);mesh.box(25,80,22,103,89,32,METAL);mesh.box(25,80,95,103,89,105,METAL);mesh.box(25,78,32,103,79,95,ModelBuilder.colour(0x5E91A2));mesh.beam(88,86,102,88,122,102,4,METAL);mesh.beam(88,122,102,64,122,85,4,METAL);mesh.beam(64,122,85,64,112,85,4,METAL);} 
        else if(p==39||p==44){mesh.box(0,0,64,256,230,120,WOOD);for(int row:new int[]{30,100,170}){mesh.box(5,row,8,251,row+8,121,DARK);for(int x=25;x<240;x+=42){if(p==44)displayStock(mesh,x,row+8,45,(x/42+row/70)%5,x/42%3);else mesh.box(x-12,row+8,30,x+12,row+44,65,ModelBuilder.colour(LABEL[x/42%5]));}}}
        else if(p==40){for(int x:new int[]{12,230})mesh.box(x,0,15,x+14,83,110,WOOD);mesh.box(0,83,4,256,96,124,WOOD);for(int i=0;i<5;i++)flower(mesh,25+i*46,97,62,i,.55,true);mesh.box(180,96,18,232,99,44,ModelBuilder.colour(0xE8E2CE));} 
        else if(p==41){mesh.box(22,0,40,106,8,110,ModelBuilder.colour(0x53B59A));mesh.box(8,0,100,20,215,120,WOOD);mesh.box(108,0,100,120,215,120,WOOD);mesh.box(8,201,100,120,220,120,WOOD);} 
        else if(p==42){mesh.box(58,0,56,70,120,72,WOOD);mesh.box(0,120,52,128,200,65,DARK);lettering(mesh,"GROW",5,154,51,118,28,0x9EE398);}
        else if(p==43){mesh.box(0,0,0,256,12,128,DARK);for(int x:new int[]{3,249})for(int z:new int[]{3,121})mesh.box(x,0,z,x+4,99,z+4,METAL);for(int y:new int[]{15,57,98}){mesh.box(0,y,0,256,y+3,128,ModelBuilder.colour(0x60949B));for(int i=0;i<5&&y<98;i++)smallGlassware(mesh,28+i*49,y+3,65,i);} } 
        else if(p==45){for(int y=0;y<16;y++)for(int x=0;x<32;x++){double dx=x-16,dy=y-8;mesh.quad(x*12,70+y*12,114,(x+1)*12,70+y*12,114,(x+1)*12,82+y*12,114,x*12,82+y*12,114,ModelBuilder.colour(Color.HSBtoRGB((float)((Math.atan2(dy,dx)*.5+Math.sqrt(dx*dx+dy*dy)*.18)/6.283185307179586),.75f,.95f)));}lettering(mesh,"GREEN LEAF",14,145,113,350,36,0x181C29);}
        else if(p==46){mesh.box(0,110,103,384,230,120,DARK);lettering(mesh,"GREENLEAF",12,178,102,360,30,0xA5E87E);lettering(mesh,"HEADSHOP",38,125,102,310,47,0xF1C878);}
        else if(p==47){mesh.box(0,0,0,128,2,128,ModelBuilder.colour(0xA68C6C));for(int i=0;i<128;i+=32)mesh.box(i,2,0,i+2,3,128,ModelBuilder.colour(0x685B49));} 
        else if(p==48){mesh.box(0,0,0,128,240,24,ModelBuilder.colour(0x959587));for(int y=0;y<240;y+=24)mesh.box(0,y,24,128,y+2,25,ModelBuilder.colour(0x565F5A));}
        else {mesh.beam(8,0,110,8,240,110,4,METAL);mesh.box(4,236,8,124,246,118,DARK);mesh.box(15,232,20,112,236,106,ModelBuilder.colour(0xE9E8C6));}
        // Model x extent is the tile width from width(p) times 64.
        return finish(mesh,width(p)*64,64);}
    // Faces in the shelf-glass colour are drawn translucent.
    private static Model finish(ModelBuilder.Mesh mesh,int xw,int yw){Model m=mesh.build(xw,yw);m.faceDrawType=new int[m.numTriangles];Arrays.fill(m.faceDrawType,1);m.face_alpha=new int[m.numTriangles];for(int i=0;i<m.numTriangles;i++)if((m.triangleColours[i]&0xFFFF)==ModelBuilder.colour(0x60949B))m.face_alpha[i]=170;m.light(80,900,-30,-60,-40,true);return m;}
    /**
     * The base is built at most once per id inside this synchronized method. Rotation keeps only
     * rotation&3 quarter turns, so 6 gives 2; rotation, lighting and calculateDistances are
     * applied to m, which is built from the cached base.
     */
    public static synchronized Model model(int id,int rotation){if(!handles(id))return null;Model base=MODELS.get(id);if(base==null){base=makeObject(id-FIRST);MODELS.put(id,base);}Model m=new Model(false,true,false,base);for(int i=0;i<(rotation&3);i++)m.rotate90Degrees();m.light(80,900,-30,-60,-40,true);m.calculateDistances();return m;}
    // Only type-10 objects get a model.
    public static Model modelAt(int id,int type,int r,int x,int y,int z,int angle){return type==10?model(id,r):null;}
    /**
     * Not cached: each call builds a fresh mesh centred on the origin. Offsets decode as in item.
     * Bagged flowers carry strain initials, and a jug's fill is id−31534, so 31534 draws an empty
     * top.
     */
    public static Model inventory(int id){if(!itemId(id))return null;ModelBuilder.Mesh mesh=new ModelBuilder.Mesh();
        if(id<31530){int s=(id-ITEM)/6,p=(id-ITEM)%6;if(p==0){ellipsoid(mesh,0,6,0,7,6,10,0xA18C55);mesh.beam(-3,3,-7,4,9,7,.7,ModelBuilder.colour(LABEL[s]));}else if(p==1||p==2){for(int i=0;i<3;i++)flower(mesh,(i-1)*12,0,(i%2)*9,s,.7,p==2);if(p==1)leaf(mesh,0,7,0,2,32,LEAF[s]);}else if(p==3){mesh.box(-27,0,-10,27,68,9,ModelBuilder.colour(0x678B86));for(int i=0;i<3;i++)flower(mesh,(i-1)*13,10,-13,s,.65,true);mesh.box(-30,62,-14,30,67,11,ModelBuilder.colour(0xC56F5C));mesh.box(-24,35,-16,24,49,-14,ModelBuilder.colour(LABEL[s]));lettering(mesh,new String[]{"KK","VH","FF","MM","LD"}[s],-18,36,-17,40,12,0x192C26);}else{mesh.beam(-20,3,0,21,3,0,2.8,ModelBuilder.colour(0xE6E0CC));mesh.beam(20,3,0,24,3,0,2.4,ModelBuilder.colour(0xB98B62));}}
        else if(id==31530)pot(mesh,0,0,1);else if(id==31531){mesh.box(-26,0,-18,26,60,18,ModelBuilder.colour(0x806447));mesh.box(-22,24,-19,22,48,-18,ModelBuilder.colour(0x80A465));}else if(id==31532){mesh.box(-28,0,-5,28,62,5,ModelBuilder.colour(0x95BDB6));mesh.box(-29,56,-6,29,61,6,ModelBuilder.colour(0xD47E65));}else if(id==31533){mesh.box(-30,0,-19,30,4,19,ModelBuilder.colour(0xDDD6C4));mesh.box(-29,4,-18,29,5,18,ModelBuilder.colour(0xF3EDDF));}else jug(mesh,id-31534,0,0);return finish(mesh,0,0);}
}
