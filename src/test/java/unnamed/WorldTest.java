package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The world as the hud joins it: GameMap loads the level, the hero and the mobs, then runs frames
 * of 40 ms with keys held on the keypad (4 left, 6 right, 2 up, 8 down, 5 fire).
 */
public class WorldTest {
    static final int LEFT = 4, RIGHT = 6, UP = 2, DOWN = 8, FIRE = 5;
    static GameCanvas canvas;
    static GameMap map;

    @BeforeClass
    public static void device() throws Exception {
        Emu.start();
        canvas = new GameCanvas(null);
    }

    static Hero hero() throws Exception {
        return (Hero) Emu.get(GameMap.class, "player");
    }

    static void load() throws Exception {
        map = new GameMap();
        GameMap.loadCommonResources();
        Hero.loadAnimations();
        Mob.loadAnimations();
        map.applyLevelInfo(null, false);
        map.loadLevel();
    }

    static void hold(int digit, int ms, Emu.Check until) throws Exception {
        if (digit > 0) canvas.keyPressed(javax.microedition.lcdui.Canvas.KEY_NUM0 + digit);
        for (int t = 0; t < ms && (until == null || !until.ok()); t += 40) {
            map.update(40, canvas);
            canvas.endFrame();
        }
        if (digit > 0) canvas.keyReleased(javax.microedition.lcdui.Canvas.KEY_NUM0 + digit);
        canvas.endFrame();
    }

    static Emu.Check atColumn(final int column) {
        return new Emu.Check() {
            public boolean ok() throws Exception {
                return hero().getTileX() >= column;
            }
        };
    }

    static Emu.Check finished() {
        return new Emu.Check() {
            public boolean ok() {
                return map.isFinished();
            }
        };
    }

    static Emu.Check standingOnRow(final int row) {
        return new Emu.Check() {
            public boolean ok() throws Exception {
                return hero().getTileY() == row && hero().isStanding();
            }
        };
    }

    /**
     * Level 1 by its keys: a gem, the step up, a gem, the step down, shooting the first mob, the
     * wall that blocks, the climb, a gem, the drop over the thin ledge, the hatch, the stairs and
     * a last gem to the finish; the gems on the way give the 500, 1000 and 2000 point bonuses.
     * Then level 2 loads.
     */
    @Test
    public void heroReachesTheFinishOfLevel1AndLevel2Follows() throws Exception {
        load();
        assertEquals(2, hero().getTileX());
        hold(RIGHT, 3000, atColumn(13));
        assertEquals(125, map.levelScore);
        for (int i = 0; i < 4; i++) hold(FIRE, 800, null);
        assertEquals(1, map.getKillCount());
        int time = map.getTimeLeft();
        hold(RIGHT, 3000, null);
        assertEquals(21, hero().getTileX());
        // 500 points: thirty seconds more
        assertEquals(525, map.levelScore);
        assertTrue(map.getTimeLeft() > time + 25000);
        hold(UP, 2000, standingOnRow(9));
        assertEquals(9, hero().getTileY());
        hold(RIGHT, 3000, atColumn(30));
        hold(0, 600, null);
        assertEquals(575, map.levelScore);
        hold(DOWN, 1200, null);
        hold(DOWN, 600, null);
        assertEquals(13, hero().getTileY());
        hold(RIGHT, 5000, atColumn(44));
        // 1000 points: the ring, which runs the clock at a quarter
        assertTrue(hero().isRinging());
        time = map.getTimeLeft();
        hold(0, 400, null);
        assertEquals(time - 100, map.getTimeLeft());
        hold(UP, 1000, null);
        assertEquals(9, hero().getTileY());
        hold(RIGHT, 8000, finished());
        assertTrue(map.isFinished());
        // 2000 points: a life more
        assertEquals(2200, map.levelScore);
        assertEquals(4, map.lives);
        map.advance();
        map.loadLevel();
        assertEquals(1, map.levelIndex);
        assertEquals(2200, map.score);
        assertEquals(56, map.columns[1]);
        assertFalse(map.isFinished());
    }

    /**
     * Level 2 by its keys: under the three-tile hatch with the key let go a little late, up
     * through it onto the platform, a gem, down the stairs, shooting the grenade thrower, the
     * step, shooting the next mob, the climb, a gem, the drop from the platform's edge and past
     * the last mob to the finish.
     */
    @Test
    public void heroGoesUpThroughTheHatchOfLevel2ToItsFinish() throws Exception {
        load();
        map.advance();
        map.loadLevel();
        hold(RIGHT, 3000, atColumn(8));
        hold(RIGHT, 200, null);
        hold(0, 400, null);
        hold(UP, 1000, null);
        assertEquals(9, hero().getTileY());
        hold(RIGHT, 4000, atColumn(16));
        for (int i = 0; i < 6; i++) hold(FIRE, 800, null);
        assertEquals(1, map.getKillCount());
        hold(RIGHT, 6000, atColumn(22));
        for (int i = 0; i < 4; i++) hold(FIRE, 800, null);
        assertEquals(2, map.getKillCount());
        hold(RIGHT, 3000, null);
        hold(UP, 2000, standingOnRow(9));
        hold(RIGHT, 3000, atColumn(44));
        hold(0, 400, null);
        hold(DOWN, 1200, null);
        hold(DOWN, 600, null);
        assertEquals(13, hero().getTileY());
        hold(RIGHT, 8000, finished());
        assertTrue(map.isFinished());
        assertEquals(80, map.levelScore);
    }

    @Test
    public void levelFileGivesLayersTilesAndObjects() throws Exception {
        load();
        assertEquals(3, map.columns.length);
        assertEquals(64, map.columns[0]);
        assertEquals(16 * 8, map.pixelHeights[0]);
        assertEquals(183, map.getTile((byte) 1, 61, 13));
        assertEquals(0, map.getTile((byte) 1, -1, 14));
        assertEquals(0, map.getTile((byte) 1, 64, 14));
        assertEquals(0, map.getTile((byte) 1, 5, 16));
        assertFalse(map.hasTile(1, 64, 0));
        // the start became the hero, the three mobs are counted, the rock keeps its sprite
        assertEquals(13, hero().getTileY());
        assertEquals(3, map.getEnemyCount());
        assertEquals(4, map.objects.size());
        Tilemap rock = (Tilemap) map.objects.elementAt(1);
        assertEquals(16, rock.type);
        assertNotNull(rock.sprite);
        assertTrue(rock.overlaps(rock.x, rock.y - 2, 1, 1));
    }

    @Test
    public void shotsHurtAMobInFrontAndItsDeathDropsAmmoOrEnergy() throws Exception {
        load();
        Mob mob = (Mob) map.objects.elementAt(0);
        map.ammo = 3;
        map.damageEnemies(1, (short) (mob.getTileX() - 3), mob.getTileY());
        assertEquals(25, mob.hp);
        assertEquals(13, mob.state);
        map.damageEnemies(-1, (short) (mob.getTileX() - 3), mob.getTileY());
        assertEquals(25, mob.hp);
        map.damageEnemies(1, (short) (mob.getTileX() - 3), mob.getTileY());
        assertEquals(1, map.getKillCount());
        assertEquals(15, mob.state);
        assertEquals(5, map.ammo);
        Mob kind8 = (Mob) map.objects.elementAt(2);
        hero().stamina = 50;
        map.ammo = 9;
        map.damageEnemies(1, (short) (kind8.getTileX() - 1), kind8.getTileY());
        map.damageEnemies(1, (short) (kind8.getTileX() - 1), kind8.getTileY());
        assertEquals(2, map.getKillCount());
        assertEquals(75, map.getEnergy());
    }

    @Test
    public void aGrenadeExplodesOnceBesideTheHero() throws Exception {
        load();
        map.objects.removeAllElements();
        hero().placeAt(20, 13);
        map.spawnEffect(100, 112, 1);
        hold(0, 1000, null);
        assertEquals(50, map.getEnergy());
        hold(0, 2000, null);
        assertEquals(50, map.getEnergy());
        // One exploding far above the hero holds up none of the grenades after it.
        map.spawnEffect(100, 112, 1);
        map.spawnEffect(100, 0, 1);
        map.spawnEffect(100, 112, 1);
        hold(0, 200, null);
        java.util.Vector flying = (java.util.Vector) Emu.get(GameMap.class, "projectiles");
        assertEquals(((Projectile) flying.elementAt(0)).x, ((Projectile) flying.elementAt(2)).x);
        Projectile grenade = new Projectile(map, 100, 96);
        grenade.moveRight();
        while (!grenade.isExploding()) grenade.update(40);
        grenade.update(40);
        assertFalse(grenade.isExploding());
        assertFalse(grenade.isDone());
        grenade.update(300);
        assertTrue(grenade.isDone());
    }

    @Test
    public void losingAllEnergyCostsALifeAndRespawnRestoresIt() throws Exception {
        load();
        map.objects.removeAllElements();
        hero().useStamina(200, 1);
        assertEquals(2, map.lives);
        hold(0, 1000, null);
        assertEquals(0, map.getEnergy());
        hold(RIGHT, 400, null);
        assertEquals(2, hero().getTileX());
        map.respawn();
        assertEquals(100, map.getEnergy());
        assertEquals(2, hero().getTileX());
        assertEquals(13, hero().getTileY());
    }
}
