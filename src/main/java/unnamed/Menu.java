/*
 * Runs the game's menus as pages of one screen. show picks the first page from the slot and
 * canSave it is given, and open switches pages and rebuilds the labels. update turns at most one
 * key per frame into a cursor move, a choice or a step back, and render draws the page. Choices
 * that leave the menu only ask the game for a pending hud state, and the slot field then tells the
 * hud where to start. canSave stays as show set it, and it decides whether the slot list writes
 * into a slot or opens one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The menus. Main: new game, continue, records, sound, send to a friend, exit. In game: resume,
 * save to a slot, sound, back to the title. The five slots, and one saved slot to start. Up and
 * down move, fire (or 5, or the left soft key) chooses, the right soft key goes back.
 */
public final class Menu {
    private static final int MAIN = 0, GAME = 1, SLOTS = 2, SLOT = 3, RECORDS = 4;
    private final Game game;
    private final GameCanvas canvas;
    /** The save the hud starts from; null for a new game. */
    Slot slot;
    /**
     * Set only by show; true when the menu is opened from a game, so the slot list saves into a
     * slot instead of opening one.
     */
    private boolean canSave;
    private int page;
    private int cursor;
    private String title;
    private TextLabel[] items;

    public Menu(Game game, GameCanvas canvas) {
        this.game = game;
        this.canvas = canvas;
    }

    /**
     * No slot: the main menu. A slot that can be saved: the in-game menu, saving that slot. A slot
     * that cannot: that save, to start it.
     */
    public void show(Slot slot, boolean canSave) {
        this.slot = slot;
        this.canSave = canSave;
        canvas.isKeyPressed(-1);
        open(canSave ? GAME : slot == null ? MAIN : SLOT);
    }

    private void open(int page) {
        this.page = page;
        refresh();
        // This comes after refresh because the cursor depends on the new item count. On the SLOT
        // page it rests on the last of its four items, index 3, and select loads the save whatever
        // the cursor is.
        cursor = page == SLOT ? items.length - 1 : 0;
    }

    public void refresh() {
        String[] t = Lang.texts;
        // Both the main and in-game pages show this label, chosen by whether music is on, so
        // switchSound calls refresh to change it.
        String sound = t[Game.isMusicEnabled() ? 6 : 7];
        String[] labels;
        switch (page) {
            case GAME:
                title = t[30];
                labels = new String[] { t[11], t[12], sound, t[13] };
                break;
            case SLOTS:
                title = t[24];
                labels = new String[5];
                for (int i = 0; i < labels.length; i++) labels[i] = game.getSlotLabel(i);
                break;
            case SLOT:
                // level is counted from 0, so level 0 is shown as 1.
                title = t[25] + " " + (slot.level + 1);
                labels = new String[] { t[28] + ": " + slot.score, t[26] + ": " + slot.lives, t[27] + ": " + slot.ammo, t[14] };
                break;
            case RECORDS:
                title = t[5];
                labels = new String[game.records.length];
                for (int i = 0; i < labels.length; i++) labels[i] = (i + 1) + ". " + game.records[i];
                break;
            default:
                title = t[29];
                labels = new String[] { t[3], t[4], t[5], sound, t[8], t[9] };
                break;
        }
        // Labels are rebuilt from scratch on each refresh, so a new save or a sound switch shows
        // at once.
        items = new TextLabel[labels.length];
        for (int i = 0; i < labels.length; i++) items[i] = new TextLabel(labels[i], Game.imageFont, 0);
    }

    public void update(long delta) {
        // The masks are tested in this order and only the first match acts, so one frame does at
        // most one thing.
        if (canvas.isKeyPressed(8 | 512)) move(-1);
        else if (canvas.isKeyPressed(16 | 32768)) move(1);
        else if (canvas.isKeyPressed(4 | 4096 | 1)) select();
        else if (canvas.isKeyPressed(2)) back();
    }

    private void move(int step) {
        if (page == SLOT || page == RECORDS) return;
        // Adding items.length keeps the sum from going negative before the modulo, so moving up
        // from the top wraps: cursor 0, step -1, six items gives (0 - 1 + 6) % 6 = 5.
        cursor = (cursor + step + items.length) % items.length;
    }

    private void select() {
        switch (page) {
            case MAIN:
                switch (cursor) {
                    case 0:
                        // Clearing slot makes the hud start a new game rather than the last save
                        // shown.
                        slot = null;
                        game.setPendingHudState(InputListener.LOAD);
                        break;
                    case 1:
                        open(SLOTS);
                        break;
                    case 2:
                        open(RECORDS);
                        break;
                    case 3:
                        switchSound();
                        break;
                    case 4:
                        game.beginOverlay();
                        break;
                    case 5:
                        canvas.midlet.destroyApp(true);
                        break;
                }
                break;
            case GAME:
                switch (cursor) {
                    case 0:
                        game.setPendingHudState(InputListener.PLAY);
                        break;
                    case 1:
                        open(SLOTS);
                        break;
                    case 2:
                        switchSound();
                        break;
                    case 3:
                        // restart is given the current effects setting.
                        game.restart(Game.isSfxEnabled());
                        break;
                }
                break;
            case SLOTS:
                if (canSave) {
                    // Copies the save this menu was shown with into the chosen slot; refresh then
                    // shows that slot's new label.
                    game.setSlot(cursor, slot.score, slot.lives, slot.ammo, slot.level);
                    refresh();
                } else {
                    // an empty slot is not opened
                    game.selectSlot(cursor, false);
                }
                break;
            case SLOT:
                // Any item loads the save; the hud starts from slot, which show set when this page
                // opened.
                game.setPendingHudState(InputListener.LOAD);
                break;
            case RECORDS:
                open(MAIN);
                break;
        }
    }

    private void back() {
        switch (page) {
            case MAIN:
                game.setPendingHudState(InputListener.TITLE);
                break;
            case GAME:
                game.setPendingHudState(InputListener.PLAY);
                break;
            case SLOTS:
                open(canSave ? GAME : MAIN);
                break;
            case SLOT:
                open(SLOTS);
                break;
            case RECORDS:
                open(MAIN);
                break;
        }
    }

    /**
     * Music and effects go on and off together; the music starts again from the top.
     */
    private void switchSound() {
        boolean on = !Game.isMusicEnabled();
        Game.setMusicEnabled(on);
        Game.setSfxEnabled(on);
        // In a game music 1 starts, elsewhere music 0; a loop count of -1 repeats it without end.
        if (on) Game.musicPlayer.play(canSave ? 1 : 0, -1);
        refresh();
    }

    public void render(Graphics g) {
        g.setColor(0x000030);
        g.fillRect(0, 0, 130, 130);
        Game.imageFont.drawString(g, title, 65, 2, Graphics.HCENTER | Graphics.TOP);
        int line = Game.imageFont.getHeight();
        for (int i = 0; i < items.length; i++) {
            // Rows start 16 pixels down, below the title, one font height apart; the bar starts
            // one pixel above its row.
            int y = 16 + i * line;
            // The records page draws no bar, although its cursor stays 0.
            if (i == cursor && page != RECORDS) {
                g.setColor(0x3050A0);
                g.fillRect(2, y - 1, 126, line);
            }
            items[i].drawText(g, 65, y, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
