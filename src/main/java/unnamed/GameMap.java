/*
 * Runs one level of play. loadLevel builds or reuses the hero, loads the map, the optional replay
 * data and the mob counts, and sets the starting checkpoint. Each frame, update takes input from
 * replay data or from canvas keys and uses it to advance the hero, the timers, the popups, the map
 * objects and the projectiles. render then draws the parallax background, the tile layers, the
 * objects, the hero and the effects. The hero, timers, checkpoint, counters, effect lists and
 * images are static, so they are shared by every GameMap instance and are cleared by reset. The
 * tile queries answer movement questions from the layer 1 tiles.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents a game level and implements the game mechanics.
 */
public final class GameMap extends LevelMap {

    /**
     * Static, so loadLevel creates it only when reset has nulled it and otherwise reuses it
     * through its own reset.
     */
    private static Hero player;
    /**
     * Milliseconds left in the level: set to 120000 on load, reduced by update, raised by 30000 by
     * the 500-point bonus, and clamped at 0.
     */
    private static int timeLeft;
    /**
     * Milliseconds since the checkpoint last moved; update moves the checkpoint once this passes
     * 30000 while the hero is ready and standing.
     */
    private static int saveTimer;
    private static boolean finished;
    /**
     * Tile coordinates where respawn places the hero.
     */
    private static int checkpointX;
    private static int checkpointY;
    /**
     * loadLevel zeroes this and then counts the Mob objects; handleEvent also adds one for each
     * mob it creates.
     */
    private static int enemyCount;
    /**
     * Counts mobs whose hp reached zero or below from a hit in damageEnemies.
     */
    private static int killCount;
    /**
     * Holds effects added by spawnEffect; update removes each one once it reports done.
     */
    private static Vector projectiles;
    private static Vector popups;
    /**
     * Toggled by the switch input; false means the gun is in use.
     */
    private static boolean fistSelected;
    public int levelScore;
    /**
     * Each bonus accumulator collects score independently and keeps its remainder past its own
     * threshold.
     */
    private int bonus500;
    private int bonus1000;
    private int bonus2000;
    /**
     * Holds -1 after load, 0 after the bonus message expires, or 1 to 3 for the bonus last
     * unlocked; drawHud reads it.
     */
    private int bonusTier;
    private int bonusTimer;
    /**
     * Four frames built from GfxConfig keys 0 to 3: index 0 is the block sprite, 1 the stamina
     * pickup, 2 the life icon and 3 the ammo pickup.
     */
    private static Frame[] sprites;
    /**
     * Chooses which of the four ground images each 16-pixel column uses, cycling by the column
     * number modulo the table length.
     */
    private static final byte[] terraIndex = new byte[] { 0, 1, 3, 1, 1, 2, 0, 3, 3, 2, 3, 0, 1, 2, 1, 3, 2, 2, 1 };
    private static Image[] skyImages;
    private static Image[] terraImages;
    /**
     * Advances by one for each 100 ms gathered in tickAccum; drawSky adds it to the scroll so the
     * sky drifts even while the camera stands still.
     */
    private static int cycles;
    private static int tickAccum;
    /**
     * The smallest multiple of the first sky image's width that is at least 130, the span over
     * which sky scrolling wraps.
     */
    private static int skyWidth;
    public int score;
    public int lives;
    public int levelIndex;
    public int ammo;
    /**
     * Cumulative timestamps; update uses the difference between neighbouring entries as each
     * frame's elapsed time.
     */
    private int[] replayDelays;
    private byte[] replayInputs;
    public boolean replaying;
    /**
     * Index of the next replay entry that update will consume.
     */
    private int replayIndex;

    /**
     * init runs first. The lists are created before reset so that reset empties fresh, shared
     * lists.
     */
    public GameMap() {
        init(new ObjectLoader(), new RockTileset());
        projectiles = new Vector();
        popups = new Vector();
        reset();
    }

    /**
     * Clears all game session state, preparing the map for a new level.
     * Resets replay data, player reference, timers, counters, and visual state.
     */
    public final void reset() {
        // The base map state is cleared before this class's own fields.
        super.reset();
        replaying = false;
        replayDelays = null;
        replayInputs = null;
        replayIndex = 0;
        sprites = null;
        player = null;
        timeLeft = 0;
        saveTimer = 0;
        finished = false;
        checkpointX = 0;
        checkpointY = 0;
        enemyCount = 0;
        killCount = 0;
        fistSelected = false;
        skyImages = null;
        terraImages = null;
        cycles = 0;
        tickAccum = 0;
        if (projectiles != null) projectiles.removeAllElements();
        if (popups != null) popups.removeAllElements();
    }

    /**
     * Applies the given level information, or the defaults when it is null.
     * Configures starting level index, score, lives, ammo, and replay flag.
     */
    public final void applyLevelInfo(Slot info, boolean replay) {
        // Defaults are level 0, score 0, three lives and five ammo.
        if (info == null) {
            levelIndex = 0;
            score = 0;
            lives = 3;
            ammo = 5;
        } else {
            levelIndex = info.level;
            score = info.score;
            lives = info.lives;
            ammo = info.ammo;
        }
        replaying = replay;
    }

    /**
     * Reads a binary .dat file and parses it into two parallel arrays:
     * {@code replayDelays} (int[]) and {@code replayInputs} (byte[]).
     */
    private boolean loadReplay(String filename) {
        // The file holds a short count followed by that many pairs of an int timestamp and a byte
        // of input flags, read through ChunkReader.
        DataInputStream dis = null;
        boolean result;
        try {
            // filename.getClass() is String.class, so the resource is looked up by absolute path
            // through that class.
            dis = new DataInputStream(filename.getClass().getResourceAsStream(filename));
            short count = ChunkReader.readShort(dis);
            if (count > 0) {
                replayDelays = new int[count];
                replayInputs = new byte[count];
                for (int i = 0; i < count; i++) {
                    replayDelays[i] = ChunkReader.readInt(dis);
                    replayInputs[i] = ChunkReader.readByte(dis);
                }
            } else {
                Log.error("GameMap::loadReplay - NOT VALID DAT FILE!");
            }
            dis.close();
            result = true;
        } catch (Exception e) {
            Log.error("GameMap::loadReplay file: " + filename + " - " + e);
            replayDelays = null;
            replayInputs = null;
            result = false;
        }
        return result;
    }

    /**
     * Loads the current level: tilemap, mobs, replay data, and initial
     * player/enemy state.
     */
    public final void loadLevel() throws Exception {
        // The hero exists before loadMap, because handleEvent positions it while objects are
        // created.
        if (player == null) player = new Hero(this);
        else player.reset();
        // Level files are numbered from 1, so levelIndex 0 loads /gfx/level1.bin and, when
        // replaying, /level1.dat.
        loadMap("/gfx/level" + (levelIndex + 1) + ".bin");
        replayIndex = 0;
        if (replaying && !loadReplay("/level" + (levelIndex + 1) + ".dat")) {
            throw new Exception();
        }
        player.land();
        enemyCount = 0;
        levelScore = 0;
        bonus500 = 0;
        bonus1000 = 0;
        bonus2000 = 0;
        // -1 stops drawHud from drawing any bonus message until a bonus is unlocked.
        bonusTier = -1;
        bonusTimer = 0;
        Enumeration el;
        // Lands each mob and counts it. This replaces any count gathered while the map was
        // loading.
        if (objects != null && (el = objects.elements()) != null) {
            while (el.hasMoreElements()) {
                MapItem entity = (MapItem) el.nextElement();
                if (entity instanceof Mob) {
                    Mob mob = (Mob) entity;
                    mob.land();
                    enemyCount++;
                }
            }
        }
        killCount = 0;
        timeLeft = 120000;
        finished = false;
        cycles = 0;
        tickAccum = 0;
        // The first checkpoint is the hero's landed start position.
        checkpointX = player.getTileX();
        checkpointY = player.getTileY();
        // Maps shorter than 130 pixels shrink the view, and offsetY pushes it down so its bottom
        // stays at 130. For example, a 100-pixel map gives height 100 and offsetY 30.
        if (pixelHeights[0] < 130) {
            Viewport.height = pixelHeights[0];
            Viewport.offsetY = 130 - Viewport.height;
        } else {
            Viewport.height = 130;
            Viewport.offsetY = 0;
        }
    }

    /**
     * Banks the score collected in this level and moves to the next level.
     */
    public final void advance() {
        // Score collected during the level is banked only here, so a level left without advance
        // adds nothing to score.
        score += levelScore;
        levelIndex++;
    }

    public final void respawn() {
        // Restarting saveTimer means a full 30 s must pass before the checkpoint can move again.
        player.spawn(checkpointX, checkpointY);
        saveTimer = 0;
    }

    public final void loseLife() {
        lives--;
    }

    /**
     * Each resource set loads once, while its field is null. A failure while loading sky or ground
     * images nulls both, and render then skips both backgrounds.
     */
    public static final void loadCommonResources() throws Exception {
        if (sprites == null) {
            GfxConfig gfxConfig = new GfxConfig();
            gfxConfig.addKey(0);
            gfxConfig.addKey(1);
            gfxConfig.addKey(2);
            gfxConfig.addKey(3);
            // Must run before drawHud and dropPickup, which index sprites.
            sprites = gfxConfig.buildImages();
            gfxConfig.clearCache();
        }
        try {
            if (skyImages == null) {
                skyImages = new Image[4];
                for (int i = 0; i < skyImages.length; i++) {
                    skyImages[i] = Image.createImage("/gfx/sky/sky_" + (i + 1) + ".png");
                }
            }
            if (terraImages == null) {
                terraImages = new Image[4];
                for (int j = 0; j < terraImages.length; j++) {
                    terraImages[j] = Image.createImage("/gfx/terra/terra_" + (j + 1) + ".png");
                }
            }
            // Rounds 130 up to a whole number of tiles. For example, a 48-pixel image gives 130/48
            // = 2, which is 96, and because that is below 130 it becomes 144.
            skyWidth = 130 / skyImages[0].getWidth() * skyImages[0].getWidth();
            if (skyWidth < 130) {
                skyWidth += skyImages[0].getWidth();
            }
        } catch (Exception e) {
            skyImages = null;
            terraImages = null;
            Log.error("GameMap::loadCommonResources - sky & terra DISABLED - " + e);
        }
    }

    public final int getPlayerX() {
        return player.getTileX();
    }

    public final int getPlayerY() {
        return player.getTileY();
    }

    public final boolean isPlayerGrounded() {
        return player.isStanding();
    }

    /**
     * Works only on the hero's row and reports -1 when x lies 1 to halfWidth to the right of the
     * hero, or 1 when x lies that far to the left. For example, x 10, hero 8 and halfWidth 3 give
     * d 2, so the result is -1. Equal x gives 0.
     */
    public final int getHorizontalHit(int x, int y, int halfWidth) {
        if (y != player.getTileY()) return 0;
        int d = x - player.getTileX();
        if (d > 0 && d <= halfWidth) return -1;
        if (d < 0 && d >= -halfWidth) return 1;
        return 0;
    }

    /**
     * Within 16 rows of the hero, a horizontal distance of 4 to 12 inclusive gives -1 when x is to
     * the right, 1 when it is to the left, and 0 otherwise.
     */
    public final int getVerticalHit(int x, int y) {
        if (Math.abs(player.getTileY() - y) > 16) return 0;
        int dx = x - player.getTileX();
        if (dx > 0) {
            if (dx < 4) return 0;
            if (dx > 12) return 0;
            return -1;
        }
        if (dx < 0) {
            int absDx = -dx;
            if (absDx < 4) return 0;
            if (absDx > 12) return 0;
            return 1;
        }
        return 0;
    }

    public final void spawnEffect(int x, int y, int direction) {
        // The effect starts two layer-1 tile heights above y.
        Projectile effect = new Projectile(this, x, y - (tileHeight(1) * 2));
        if (direction > 0) effect.moveRight();
        else effect.moveLeft();
        projectiles.addElement(effect);
    }

    public final void nudgePlayer(int amount, int x, int y, int direction, boolean quiet) {
        // A crouching hero ignores pushes unless they are quiet. Stamina is spent only when the
        // side reported by getHorizontalHit matches the sign of direction. For example, a source
        // within |direction| to the hero's left gives hit 1, and with direction 3 the product is
        // 3, so stamina is spent.
        if (player.isCrouching() && !quiet) return;
        int hit = getHorizontalHit(x, y, Math.abs(direction));
        if (hit * direction > 0) player.useStamina(amount, direction);
        // The sound plays whether or not the push landed.
        if (Game.isSfxEnabled() && !quiet) Game.sfxPlayer.play(1, 1);
    }

    public final short getEnergy() {
        return player.stamina;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void markFinished() {
        finished = true;
    }

    public final void addScore(int gemType, int tileX, int tileY, int value) {
        // gemType is 1-based into frames. The popup is centred on the tile, and the tile is then
        // cleared on layer 1.
        Frame gem = frames[gemType - 1];
        Popup popup = new Popup(gem,
                tileToPixelX(1, tileX) + (tileWidth(1) >> 1),
                tileToPixelY(1, tileY) + (tileHeight(1) >> 1),
                value);
        popup.start();
        popups.addElement(popup);
        setTile((byte) 1, tileX, tileY, (byte)0);
        // levelScore totals this level's score and is added to score by advance().
        levelScore += value;
        bonus500 += value;
        bonus1000 += value;
        bonus2000 += value;
        // When one call crosses several thresholds, the highest one wins, and the lower thresholds
        // that were crossed are still consumed. For example, starting from zero, two calls of 500
        // give the time bonus and then only the ring, because the second call crosses both 500 and
        // 1000.
        int unlocked = 0;
        if (bonus500 >= 500) { bonus500 -= 500; unlocked = 1; }
        if (bonus1000 >= 1000) { bonus1000 -= 1000; unlocked = 2; }
        if (bonus2000 >= 2000) { bonus2000 -= 2000; unlocked = 3; }
        switch (unlocked) {
            case 1:
                timeLeft += 30000;
                bonusTimer = 3000;
                bonusTier = unlocked;
                break;
            case 2:
                player.activateRing();
                bonusTimer = 3000;
                bonusTier = unlocked;
                break;
            case 3:
                lives++;
                bonusTimer = 3000;
                bonusTier = unlocked;
                break;
        }
    }

    /**
     * Advances the game by the elapsed time, taking input from the replay
     * data or from the canvas.
     */
    public final void update(int time, GameCanvas canvas) {
        // All inputs default to false, so a hero without stamina receives no live input.
        boolean left = false, right = false, jump = false;
        boolean duck = false, shoot = false, switchKey = false;
        if (replaying) {
            // Once the replay data runs out, update returns at once and the game stops advancing.
            if (replayIndex >= replayDelays.length) return;
            if (replayIndex == 0) {
                // Real elapsed time is replaced by recorded time. For example, stamps of 40 and 90
                // give frames of 40 ms and 50 ms.
                time = replayDelays[0];
            } else {
                time = replayDelays[replayIndex] - replayDelays[replayIndex - 1];
            }
            byte flags = replayInputs[replayIndex];
            // Flag bits are 1 left, 2 right, 4 jump, 8 duck, 16 shoot and 32 weapon switch.
            left = (flags & 1) != 0;
            right = (flags & 2) != 0;
            jump = (flags & 4) != 0;
            duck = (flags & 8) != 0;
            shoot = (flags & 16) != 0;
            switchKey = (flags & 32) != 0;
            replayIndex++;
        } else {
            if (player.stamina > 0) {
                left = canvas.isKeyDown(32) || canvas.isKeyDown(2048);
                right = canvas.isKeyDown(64) || canvas.isKeyDown(8192);
                jump = canvas.isKeyDown(8) || canvas.isKeyDown(512);
                duck = canvas.isKeyDown(16) || canvas.isKeyDown(32768);
                shoot = canvas.isKeyDown(4) || canvas.isKeyDown(4096);
                switchKey = canvas.isKeyPressed(1);
            }
        }
        // At most one cycle is added per call, however large time is.
        tickAccum += time;
        if (tickAccum > 100) {
            tickAccum -= 100;
            cycles++;
        }
        if (bonusTimer > 0) {
            // When the message expires, the tier becomes 0, which drawHud ignores.
            bonusTimer -= time;
            if (bonusTimer < 0) {
                bonusTimer = 0;
                bonusTier = 0;
            }
        }
        if (switchKey) fistSelected = !fistSelected;
        player.update(time, left, right, jump, duck, shoot);
        saveTimer += time;
        // The checkpoint moves only to a position where the hero is ready and standing, so respawn
        // never lands it mid-air.
        if (saveTimer > 30000 && player.isReady() && player.isStanding()) {
            checkpointX = player.getTileX();
            checkpointY = player.getTileY();
            saveTimer = 0;
        }
        int idx = 0;
        // The index advances only when nothing is removed, so the element that shifts into the
        // freed slot is not skipped.
        while (idx < popups.size()) {
            Popup popup = (Popup)popups.elementAt(idx);
            popup.update(time);
            if (popup.isExpired()) popups.removeElementAt(idx);
            else idx++;
        }
        // While the ring is active, the countdown, the map objects and the projectiles receive a
        // quarter of the time, for example 40 ms becomes 10. The hero and the popups have already
        // used the full time.
        if (player.isRinging()) time = time >> 2;
        timeLeft -= time;
        // Once time runs out, the objects and projectiles stop updating.
        if (timeLeft < 0) { timeLeft = 0; return; }
        updateObjects(time);
        idx = 0;
        while (idx < projectiles.size()) {
            Projectile entity = (Projectile)projectiles.elementAt(idx);
            entity.update(time);
            if (entity.isExploding()) {
                int dy = Math.abs(entity.getTileY() - player.getTileY());
                int dx = entity.getTileX() - player.getTileX();
                // An exploding projectile within 2 rows and 0 to 1 columns right of the hero
                // pushes it with direction -1. One column to the left pushes it with direction 1.
                if ((dy <= 2 && dx >= 0 && dx < 2)) {
                    player.useStamina(50, -1);
                    if (Game.ready) VibrationUtil.vibrate(200);
                } else if ((dy <= 2 && dx < 0 && dx > -2)) {
                    player.useStamina(50, 1);
                    if (Game.ready) VibrationUtil.vibrate(200);
                }
            }
            if (entity.isDone()) projectiles.removeElementAt(idx);
            else idx++;
        }
    }

    /**
     * The hit area covers rows originY-rangeY to originY, with columns extending from originX
     * toward direction, all inclusive. For example, the gun at originX 10 facing left covers
     * columns -2 to 10.
     */
    public final void damageEnemies(int direction, short originX, short originY) {
        if (objects == null) return;
        Enumeration el  = objects.elements();
        if (el == null) return;
        int impact;
        int rangeX;
        int rangeY;
        // The fist hits for 50 over 4 columns by 3 rows. The gun hits for 25 over 13
        // columns by 2 rows and costs one ammo.
        if (fistSelected) {
            impact = 50;
            rangeX = 3;
            rangeY = 2;
        } else {
            impact = 25;
            rangeX = 12;
            rangeY = 1;
            // Ammo is spent on every gun call, hit or miss, and this method sets no lower
            // bound.
            ammo--;
        }
        int minY = originY - rangeY;
        int maxY = originY;
        int minX;
        int maxX;
        if (direction < 0) {
            minX = originX - rangeX;
            maxX = originX;
        } else {
            minX = originX;
            maxX = originX + rangeX;
        }
        while (el.hasMoreElements()) {
            MapItem entity = (MapItem) el.nextElement();
            if (entity instanceof Mob) {
                Mob mob = (Mob)entity;
                // Only living mobs are tested. A mob sits on one cell, so it takes at most one hit
                // per call, and killCount rises only on the hit that drops its hp to zero or
                // below.
                if (mob.hp > 0) {
                    for (int y = minY; y <= maxY; y++) {
                        for (int x = minX; x <= maxX; x++) {
                            if (mob.getTileX() == x && mob.getTileY() == y) {
                                mob.hp -= impact;
                                if (direction < 0) mob.hurtLeft();
                                else mob.hurtRight();
                                if (mob.hp <= 0) killCount++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws three scrolling sky layers and a fourth sky layer placed above
     * the ground band, shifting each layer by a different amount of the
     * scroll position.
     */
    private void drawSky(Graphics g, int camX) {
        // Layer i scrolls by (camX + cycles) >> (i + 1), so the three upper layers move at half, a
        // quarter and an eighth of the camera. For example, skyWidth 144, camX 100 and cycles 0
        // give layer 0 a startX of 144 - 50 = 94.
        int startX = 0;
        int layerY = 0;
        for (int i = 0; i < 3; i++) {
            startX = skyWidth - (((camX + cycles) >> (i + 1)) % skyWidth);
            // The left-anchored pass tiles rightwards from startX and the right-anchored pass
            // tiles leftwards, covering 0 to 130 together.
            for (int x = startX; x < 130; x += skyImages[i].getWidth()) g.drawImage(skyImages[i], x, layerY, Graphics.TOP | Graphics.LEFT);
            for (int x = startX; x >= 0; x -= skyImages[i].getWidth()) g.drawImage(skyImages[i], x, layerY, Graphics.TOP | Graphics.RIGHT);
            layerY += skyImages[i].getHeight();
        }
        // The fourth layer rests on the top of the ground band and scrolls at camX/16 without the
        // cycle drift.
        layerY = 130 - terraImages[0].getHeight();
        startX = skyWidth - ((camX >> 4) % skyWidth);
        for (int x = startX; x < 130; x += skyImages[3].getWidth()) g.drawImage(skyImages[3], x, layerY, Graphics.BOTTOM | Graphics.LEFT);
        for (int x = startX; x >= 0; x -= skyImages[3].getWidth()) g.drawImage(skyImages[3], x, layerY, Graphics.BOTTOM | Graphics.RIGHT);
    }

    private void drawTerra(Graphics g, int camX) {
        // Ground moves at 1/8 of camX in 16-pixel columns, bottom-anchored at y 130. For example,
        // camX 400 gives groundX 50, a first column of 4 and offset 2.
        int groundX = camX >> 3;
        int column = (groundX >> 4) + 1;
        int offset = groundX % 16;
        // The extra 16 pixels add one column so that the partial column exposed by the offset is
        // filled.
        for (int x = 0; x < 130 + 16; x += 16) {
            g.drawImage(terraImages[terraIndex[column % terraIndex.length]],
                    x + (16 - offset), 130, Graphics.BOTTOM | Graphics.RIGHT);
            column++;
        }
    }

    /**
     * Renders the active projectiles and popups that lie inside the view.
     */
    private void drawEffects(Graphics g, int camX, int camY) {
        Enumeration el;
        for (el = projectiles.elements(); el.hasMoreElements();) {
            Projectile fx = (Projectile) el.nextElement();
            // Items outside the view rectangle are skipped.
            if (fx.overlaps(camX, camY, Viewport.width, Viewport.height)) fx.draw(g);
        }
        for (el = popups.elements(); el.hasMoreElements();) {
            Popup popup = (Popup) el.nextElement();
            if (popup.overlaps(camX, camY, Viewport.width, Viewport.height)) popup.draw(g);
        }
    }

    private void drawHud(Graphics g) {
        // The caller's font is restored afterwards, so switching to font 2 does not leak.
        int oldFontId = Game.imageFont.currentFontId;
        Game.imageFont.setFont(2);
        switch (bonusTier) {
            case 1:
                Game.imageFont.drawString(g, "+00:30", 65, 65, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 2:
                Game.imageFont.drawString(g, "++++++", 65, 65, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 3:
                // The "+" is right-anchored and the life sprite left-anchored at the same point,
                // so they sit side by side around x 65.
                Game.imageFont.drawString(g, "+", 65, 65, Graphics.RIGHT | Graphics.VCENTER);
                getLifeSprite().draw(g, 65, 65, Graphics.LEFT | Graphics.VCENTER);
                break;
            default:
                break;
        }
        Game.imageFont.setFont(oldFontId);
    }

    /**
     * Main render pass: calculates camera position, draws sky/terra,
     * all tile layers, the player, effects, and the blinking bonus overlay.
     */
    public final void render(Graphics g, int x, int off) {
        // x and off are offsets added to the hero's position, and the view centres on the result.
        int camX = x + player.x;
        int camY = off + player.y;
        // The scroll is clamped to 0 to maxX and 0 to maxY so the view never shows past the map
        // edges.
        int maxX = Math.max(0, pixelWidths[0] - Viewport.width - 1);
        int maxY = Math.max(0, pixelHeights[0] - Viewport.height - 1);
        // The background scroll is the view centre minus half of the 130-pixel screen, clamped to
        // the same range.
        int skyX = camX - 65;
        if (skyX < 0) skyX = 0;
        if (skyX > maxX) skyX = maxX;
        if (skyImages != null) drawSky(g, skyX);
        if (terraImages != null) drawTerra(g, skyX);
        Viewport.begin(g);
        // The translation is captured after Viewport.begin, and the later restore returns to
        // exactly this state.
        int originalX = g.getTranslateX();
        int originalY = g.getTranslateY();
        int startX = camX - (Viewport.width >> 1);
        int startY = camY - (Viewport.height >> 1);
        if (startX < 0) startX = 0;
        if (startX > maxX) startX = maxX;
        if (startY < 0) startY = 0;
        if (startY > maxY) startY = maxY;
        g.translate(-startX, -startY);
        short minTileX = pixelToTileX(0, startX);
        short minTileY = pixelToTileY(0, startY);
        // The last visible tile is capped at the final column or row.
        short maxTileX = (short)Math.min(pixelToTileX(0, startX + Viewport.width), columns[0] - 1);
        short maxTileY = (short)Math.min(pixelToTileY(0, startY + Viewport.height), rows[0] - 1);
        // Draw order sets depth: layer 0 and its objects, layer 1 and its objects, then the hero
        // and the effects, and finally layer 2 and its objects on top.
        drawLayer(g, 0, minTileX, minTileY, maxTileX, maxTileY);
        drawObjects(g, 0, startX, startY, Viewport.width, Viewport.height);
        drawLayer(g, 1, minTileX, minTileY, maxTileX, maxTileY);
        drawObjects(g, 1, startX, startY, Viewport.width, Viewport.height);
        player.draw(g);
        drawEffects(g, startX, startY);
        drawLayer(g, 2, minTileX, minTileY, maxTileX, maxTileY);
        drawObjects(g, 2, startX, startY, Viewport.width, Viewport.height);
        g.translate(originalX - g.getTranslateX(), originalY - g.getTranslateY());
        Viewport.end(g);
        // Drawn after Viewport.end, outside the clipped view. For example, bonusTimer 3000 gives
        // 3000/375 = 8, which is even, so the message shows, while 2999 gives 7 and hides it.
        if (bonusTimer > 0) {
            // blink the bonus message every 375 ms
            if (bonusTimer / 375 % 2 == 0) drawHud(g);
        }
    }

    /**
     * Tells whether the object type is one handled by handleEvent
     * (player start and mob types).
     */
    public final boolean isEventType(Tilemap tile) {
        switch (tile.type) {
            case 1:
            case 7:
            case 8:
            case 9:
                return true;
            default:
                return false;
        }
    }

    public final Tilemap handleEvent(Tilemap tile) {
        Tilemap result = null;
        // Type 1 places the hero and returns null. Types 7 to 9 become a Mob of that type. Any
        // other type is returned unchanged.
        switch (tile.type) {
            case 1:
                player.setPosition(tile.x, tile.y);
                break;
            case 7:
                result = new Mob(this, tile, tile.type);
                enemyCount++;
                break;
            case 8:
                result = new Mob(this, tile, tile.type);
                enemyCount++;
                break;
            case 9:
                result = new Mob(this, tile, tile.type);
                enemyCount++;
                break;
            default:
                result = tile;
                break;
        }
        return result;
    }

    /**
     * A cell on layer 1 counts as passable when it is 0 or one of the six listed ids. 0xB8 is also
     * the tile that hasHatchAbove looks for.
     */
    private boolean isEmpty(int cx, int cy) {
        int block = getTile((byte) 1, cx, cy);
        if (block != 0x0 && block != 0xC4 && block != 0xC5 && block != 0xC3 && block != 0xB7 && block != 0xB8 && block != 0xB9) return false;
        return true;
    }

    public final boolean isLedgeLeft(int cx, int cy) {
        // True for a solid cell whose left neighbour and the cell above are both passable.
        if (!isEmpty(cx, cy) && isEmpty(cx - 1, cy) && isEmpty(cx, cy - 1)) return true;
        else return false;
    }

    public final boolean isLedgeRight(int cx, int cy) {
        if (!isEmpty(cx, cy) && isEmpty(cx + 1, cy) && isEmpty(cx, cy - 1)) return true;
        else return false;
    }

    public final boolean isWall(int cx, int cy) {
        // Coordinates that fail the bounds test count as walls before any tile is read.
        if (cx < 0 || cx > columns[1] - 1 || cy < 0 || cy > rows[0]) return true;
        if (!isEmpty(cx, cy)) return true;
        else return false;
    }

    public final boolean isWalkable(int cx, int cy) {
        // True for a passable cell with solid ground directly beneath it.
        if (!isWall(cx, cy) && !isEmpty(cx, cy + 1)) return true;
        else return false;
    }

    /**
     * Scans up to six cells upward through the hero's own column. A solid cell there gives 0;
     * otherwise the first left ledge in the next column gives its height plus one. For example, a
     * ledge at cy-2 returns 3.
     */
    public final int climbHeightRight(int cx, int cy) {
        int h = 0;
        for (h = 0; h <= 5; h++) {
            if (!isEmpty(cx, cy - h)) return 0;
            if (isLedgeLeft(cx + 1, cy - h)) return h + 1;
        }
        return 0;
    }

    public final int climbHeightLeft(int cx, int cy) {
        int h = 0;
        for (h = 0; h <= 5; h++) {
            if (!isEmpty(cx, cy - h)) return 0;
            if (isLedgeRight(cx - 1, cy - h)) return h + 1;
        }
        return 0;
    }

    public final boolean hasHatchAbove(int cx, int cy) {
        // Checks the three rows cy-2 to cy.
        for (int y = cy - 3 + 1; y <= cy; y++) {
            if (getTile((byte) 1, cx, y) == 0xB8) return true;
        }
        return false;
    }

    /**
     * Requires a right ledge just below the hero. It then counts down from cy+2 in the next column
     * and returns the depth plus one of the first solid cell, or 6 when rows cy+2 to cy+7 are all
     * open. For example, solid ground at cy+4 gives 3.
     */
    public final int jumpLengthRight(int cx, int cy) {
        if (cx >= columns[1] - 1) return 0;
        if (!isLedgeRight(cx, cy + 1)) return 0;
        int h = 0;
        for (h = 0; h <= 5; h++) {
            if (!isEmpty(cx + 1, cy + h + 2)) return h + 1;
        }
        return 6;
    }

    public final int jumpLengthLeft(int cx, int cy) {
        if (cx <= 0) return 0;
        if (!isLedgeLeft(cx, cy + 1)) return 0;
        int h = 0;
        for (h = 0; h <= 5; h++) {
            if (!isEmpty(cx - 1, cy + h + 2)) return h + 1;
        }
        return 6;
    }

    public final int findGroundAbove(int cx, int cy) {
        // Row cy itself is checked first and row 0 never is; -1 means nothing solid was found.
        for (; cy > 0; cy--) {
            if (!isEmpty(cx, cy)) return cy;
        }
        return -1;
    }

    /**
     * Mobs attack only while the hero is ready: alive and not blinking after a hit.
     */
    public final boolean isActive() {
        return player.isReady();
    }

    public final int getEnemyCount() {
        return enemyCount;
    }

    public final int getKillCount() {
        return killCount;
    }

    public final int getTimeLeft() {
        return timeLeft;
    }

    /**
     * The inverse of fistSelected.
     */
    public final boolean isGunSelected() {
        return !fistSelected;
    }

    /**
     * sprites stays null until loadCommonResources has run.
     */
    public static final Frame getBlockSprite() {
        return sprites[0];
    }

    public static final Frame getLifeSprite() {
        return sprites[2];
    }

    public final void dropPickup(int x, int y) {
        Popup popup = null;
        // Below 5 ammo, the pickup adds 5 ammo, for example 4 becomes 9. Otherwise it adds 25
        // stamina, and the popup shows the matching sprite and amount.
        if (ammo < 5) {
            popup = new Popup(sprites[3], x, y, 5);
            ammo += 5;
        } else {
            popup = new Popup(sprites[1], x, y, 25);
            player.addStamina(25);
        }
        popup.start();
        popups.addElement(popup);
    }
}
