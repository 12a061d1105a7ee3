/*
 * Runs a state machine over the canvas keys. update adds the elapsed time to timer, reads presses
 * and moves between states. render draws the state's texts and, once a level is loaded, the map
 * with a time, score and status line. start builds a GameMap and its resources, and returning to
 * TITLE releases them. A pause or the SMS overlay records the state to go back to, and the
 * SmsCallback methods set the message that update and render read.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import ru.lanvetia.general.MIDlet;

/**
 * The hud: the screens of Game's play state, from the sound prompt and the title to the levels,
 * their end, the pause, the demo and sending the game to a friend.
 */
public final class InputListener implements SmsCallback {
    static final int TITLE = 0, MENU = 1, LOAD = 2, PLAY = 3, LEVEL_DONE = 4, GAME_OVER = 5, WON = 6, DEMO = 7;
    static final int SMS = 11, PAUSED = 12, ASK_SOUND = 17;
    /**
     * Once advance takes levelIndex to this count, the game is won.
     */
    private static final int LEVELS = 2;
    /** How long the title waits for a key before it plays the demo. */
    private static final int DEMO_DELAY = 10000;
    private final Game game;
    private final GameCanvas canvas;
    /**
     * At -1, before any setState, update only counts time and render draws nothing.
     */
    private int state = -1;
    /** The state a pause or the SMS overlay returns to. */
    private int previous;
    private int timer;
    private int score;
    GameMap map;
    private InputForm form;
    /** The SMS result to show; null while sending. */
    private volatile String[] message;

    public InputListener(Game game, GameCanvas canvas) {
        this.game = game;
        this.canvas = canvas;
    }

    public void setState(int state) {
        // previous is set only when entering PAUSED or SMS from another state, so a repeated
        // request does not overwrite it with the overlay itself.
        if ((state == PAUSED || state == SMS) && this.state != state) previous = this.state;
        if (state == TITLE) release();
        this.state = state;
        timer = 0;
        // Keys held across the switch count as let go, so the press that caused it does not act
        // again in the new state.
        canvas.clearKeys();
        if (state == SMS) {
            // A fresh SMS screen shows the sending text, and the next update builds a new form.
            message = null;
            form = null;
        }
    }

    public void update(long delta) {
        timer += delta;
        switch (state) {
            case ASK_SOUND:
                // 1 | 4 | 4096 is the left soft key, fire or digit 5 (1 << 12), which restart with
                // true; the right soft key restarts with false.
                if (canvas.isKeyPressed(1 | 4 | 4096)) game.restart(true);
                else if (canvas.isKeyPressed(2)) game.restart(false);
                break;
            case TITLE:
                // A mask of -1 has every bit set, so any mapped key counts. MENU is set directly,
                // so timer and keys are not reset.
                if (canvas.isKeyPressed(-1)) {
                    state = MENU;
                    game.selectSlot(-1, false);
                } else if (timer > DEMO_DELAY) {
                    start(null, true);
                }
                break;
            case LOAD:
                // start leaves LOAD either way, moving to PLAY or, on failure, TITLE, so this runs
                // once.
                start(game.menu.slot, false);
                break;
            case PLAY:
                if (canvas.isKeyPressed(2)) {
                    save();
                    state = MENU;
                    game.selectSlot(0, true);
                    break;
                }
                map.update((int) delta, canvas);
                // Finishing is checked first, so a level completed at zero energy still counts.
                // With energy at 0 and lives left the hero respawns; with no lives, or with time
                // run out, the game ends.
                if (map.isFinished()) setState(LEVEL_DONE);
                else if (map.getEnergy() <= 0 && map.lives > 0) map.respawn();
                else if (map.getEnergy() <= 0 || map.getTimeLeft() <= 0) end(GAME_OVER);
                break;
            case DEMO: {
                // the recording has ended when the clock stops
                int timeLeft = map.getTimeLeft();
                map.update((int) delta, canvas);
                // Any key, a stopped clock, a finished level or zero energy returns to the title,
                // which releases the map.
                if (canvas.isKeyPressed(-1) || map.getTimeLeft() == timeLeft || map.isFinished() || map.getEnergy() <= 0) {
                    setState(TITLE);
                }
                break;
            }
            case LEVEL_DONE:
                // Presses in the first second are ignored, so a hasty key does not skip the
                // screen.
                if (canvas.isKeyPressed(-1) && timer > 1000) {
                    // The total is read before advance changes the map.
                    score = map.score + map.levelScore;
                    map.advance();
                    if (map.levelIndex >= LEVELS) {
                        end(WON);
                    } else {
                        // Saved after advance, so slot 0 holds the next level's start with the
                        // score carried over.
                        save();
                        try {
                            map.loadLevel();
                            setState(PLAY);
                        } catch (Exception e) {
                            Log.error("InputListener::next level = " + e);
                            // A level that fails to load restarts the game, keeping the sound
                            // effects setting.
                            game.restart(Game.isSfxEnabled());
                        }
                    }
                }
                break;
            case GAME_OVER:
            case WON:
                if (canvas.isKeyPressed(-1) && timer > 1000) game.restart(Game.isSfxEnabled());
                break;
            case SMS:
                // the form is shown once Game is in its overlay state, so hiding the canvas does
                // not pause the menu beneath
                if (form == null) {
                    form = new InputForm(this, Lang.texts[8], Lang.texts[21], "", 20, TextField.PHONENUMBER,
                            Lang.texts[31], Lang.texts[15], true);
                    MIDlet.getDisplay().setCurrent(form);
                }
                // message is null while sending, so a key is ignored until a result arrives.
                if (canvas.isKeyPressed(-1) && message != null) {
                    state = previous;
                    game.endOverlay();
                }
                break;
            case PAUSED:
                if (canvas.isKeyPressed(-1)) {
                    state = previous;
                    // Returning to the menu reopens it through Game; any other state simply
                    // resumes.
                    if (previous == MENU) game.openMenu();
                }
                break;
        }
    }

    /**
     * Starts level 1, the saved game, or the demo of level 1.
     */
    private void start(Slot info, boolean demo) {
        try {
            map = new GameMap();
            GameMap.loadCommonResources();
            Hero.loadAnimations();
            Mob.loadAnimations();
            map.applyLevelInfo(info, demo);
            map.loadLevel();
            setState(demo ? DEMO : PLAY);
            if (!demo && Game.isMusicEnabled()) Game.musicPlayer.play(1, -1);
        } catch (Exception e) {
            Log.error("InputListener::start = " + e);
            setState(TITLE);
        }
    }

    /**
     * Autosaves the start of the current level into slot 0.
     */
    private void save() {
        game.setSlot(0, map.score, map.lives, map.ammo, map.levelIndex);
        game.refreshMenu();
    }

    private void end(int result) {
        // For WON, score was already taken in LEVEL_DONE; otherwise it is the banked score plus
        // this level's.
        if (result != WON) score = map.score + map.levelScore;
        if (game.recordScore(score)) game.saveGame();
        setState(result);
    }

    private void release() {
        // The null check makes a second release do nothing.
        if (map != null) {
            map = null;
            Hero.releaseResources();
            Mob.release();
        }
    }

    public void render(Graphics g) {
        String[] t = Lang.texts;
        switch (state) {
            case ASK_SOUND:
                text(g, t[0], 50);
                text(g, t[1], 70);
                return;
            case TITLE:
            case MENU:
                // Blinks every half second: timer 700 gives 1 and hides it, while 1200 gives 2 % 2
                // = 0 and shows it.
                if (timer / 500 % 2 == 0) text(g, t[2], 110);
                return;
            case SMS:
                // The volatile field is copied once, so the null check and the loop see the same
                // array.
                String[] lines = message;
                if (lines == null) {
                    text(g, t[22], 60);
                } else {
                    for (int i = 0; i < lines.length; i++) text(g, lines[i], 30 + i * (Game.imageFont.getHeight() + 1));
                    text(g, t[2], 110);
                }
                return;
        }
        if (map == null) {
            if (state == PAUSED) text(g, t[19], 60);
            return;
        }
        map.render(g, 0, 0);
        // 75000 ms gives 75 s, drawn as "1:15"; 65 s gives "1:05".
        int seconds = map.getTimeLeft() / 1000;
        BinImageFont font = Game.imageFont;
        font.drawString(g, seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60, 2, 1, Graphics.TOP | Graphics.LEFT);
        // once the last level is won its score is banked in the map's score
        font.drawString(g, String.valueOf(state == WON ? score : map.score + map.levelScore), 128, 1, Graphics.TOP | Graphics.RIGHT);
        font.drawString(g, "Э" + map.getEnergy() + " Ж" + map.lives + " П" + map.ammo, 2, 129, Graphics.BOTTOM | Graphics.LEFT);
        switch (state) {
            case LEVEL_DONE:
                text(g, t[16], 55);
                break;
            case GAME_OVER:
            case WON:
                text(g, t[state == WON ? 18 : 17], 50);
                text(g, t[28] + ": " + score, 65);
                break;
            case PAUSED:
                text(g, t[19], 60);
                break;
            case DEMO:
                text(g, t[20], 20);
                break;
        }
    }

    private static void text(Graphics g, String s, int y) {
        // 65 is the centre of the 130-pixel picture.
        Game.imageFont.drawString(g, s, 65, y, Graphics.HCENTER | Graphics.TOP);
    }

    public void onTextEntered(String number) {
        MIDlet.getDisplay().setCurrent(canvas);
        SmsSender.sendSms(this, Game.friendText + " " + Game.siteAddress, number);
    }

    public void onOptionSelected() {
        MIDlet.getDisplay().setCurrent(canvas);
        // Cancelling returns to the earlier state with no message.
        state = previous;
        game.endOverlay();
    }

    public void onSent() {
        // Wrapped to 120 pixels, leaving a margin in the 130-pixel picture.
        message = TextWrap.wrap(Lang.texts[23], Game.imageFont, 120);
    }

    public void onFailed() {
        message = TextWrap.wrap(Game.noSmsText, Game.imageFont, 120);
    }
}
