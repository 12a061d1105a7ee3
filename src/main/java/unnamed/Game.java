/*
 * Runs the whole game as one state machine held in the static byte state: update advances it by
 * elapsed milliseconds, and render paints the 130×130 area for the same state. Startup goes ANIM,
 * ANIM2, LOGO, LOAD1, LOAD2 and SPLASH; play then moves among GAME, BEGINMENU, MENU, CLOSEMENU and
 * OVERLAY as callers use openMenu, selectSlot, setPendingHudState, beginOverlay and endOverlay.
 * LOAD2 must run before any slot, record or menu method, because it creates records, slots, menu
 * and hud and then loads saved data from the record store. Sound settings and players are static,
 * so every caller of playSfx and the enabled setters shares them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import ru.lanvetia.general.MIDlet;

public final class Game extends Scene {
    public static String  noSmsText = "";    
    public static String  friendText;        
    
    // главная игровая сцена
    // содержит в себе весь игровой код
    public static String  siteAddress = "http://wap.example"; // адрес приложения
    /**
     * Current state, one of the STATE_ constants; it is static, so every instance shares it.
     */
    private static byte  state;   
    /**
     * Millisecond counter reused by each timed state: ANIM, ANIM2 and SPLASH count it up, while
     * LOGO counts it down from 1000.
     */
    private int           stateTimer;
    private Image         logoImage;
    /**
     * splashTop and splashBottom are painted once and then dropped; splashBackdrop is kept as the
     * background for GAME and OVERLAY.
     */
    private Frame         splashTop;
    private Frame         splashBackdrop;
    private Frame         splashBottom;
    /**
     * Used as the next logo file number in LOGO and as the frame step 0..4 in ANIM2; ANIM zeroes
     * it before ANIM2, and ANIM2 zeroes it before LOGO.
     */
    private int           logoIndex; 
    
    public  Menu          menu;    
    private InputListener hud;   
    private GameCanvas     canvas;
    
    /**
     * Ten high scores, written to the record store and read back before the slots.
     */
    public  int[]         records; 
    /**
     * Five save slots; a score of -1 shows as an empty slot in getSlotLabel, and selectSlot
     * ignores any slot with a negative score.
     */
    private Slot[]        slots;  
    /**
     * Hud state that STATE_CLOSEMENU hands to the hud on the next update.
     */
    private int           pendingHudState;
    /**
     * State that endOverlay returns to; it holds only one level.
     */
    private byte          savedState;
    /**
     * Shared through the class; LOAD2 loads fonts 1 and 2 into it and selects font 1.
     */
    public  static ImageFont imageFont = new ImageFont();
    /**
     * Eight frames built in ANIM: frames 0 to 3 are drawn centred and frames 4 to 7 just above
     * them; the field is null outside the animation.
     */
    private Frame[]        animFrames;    
     
    // настройки приложения
    private static boolean         musicEnabled;
    private static boolean         sfxEnabled;      
    public  static boolean         ready;       
    public  static SoundPlayer     musicPlayer; 
    public  static SoundPlayer     sfxPlayer;
    /**
     * Index of the looping effect started last, or -1 when none is playing; playSfx uses it to
     * skip repeats and to stop the previous effect.
     */
    private static int             lastSfxId = -1;
    
    public Game(GameCanvas canvas) {
        super(canvas);
        // инициализируем стартап
        Startup.init();
        
        this.canvas           = canvas;
        this.stateTimer       = 0;
        this.logoIndex        = 0;
        this.logoImage        = null;
        this.splashTop        = null;
        this.splashBottom     = null;       
        // The game always starts in the animation state, and savedState starts equal to it.
        state                 = STATE_ANIM;
        this.savedState       = state;
        // Sound stays off until the hud's ASK_SOUND prompt is answered; SPLASH resets it to off
        // again when it ends.
        musicEnabled          = false;
        sfxEnabled            = false;
        ready                 = true;
        this.menu             = null;       
        this.hud              = null;        
        this.pendingHudState  = 0;
        
        MIDlet midlet = this.canvas.midlet;
        // Descriptor properties replace the defaults; getAppProperty returns null for a missing
        // key, so these fields can become null.
        siteAddress      = midlet.getAppProperty("SiteURL");
        friendText       = midlet.getAppProperty("Friend-Text");
        noSmsText        = midlet.getAppProperty("No-SMS");
    }
    
    public final void update(long delta) {        
        switch(state) {
            // показ логотипов по очереди
            case STATE_LOGO: {
                // A countdown of zero or less means the current logo has had its second, so the
                // next file is loaded as /logo(logoIndex+1).png, giving /logo1.png, then
                // /logo2.png, and so on until a load fails.
                if (stateTimer <= 0) {
                    try {
                        logoImage = Image.createImage("/logo" + (logoIndex + 1) + ".png");
                        logoIndex++;
                        stateTimer = 1000;
                    }
                    catch(Exception e) {
                        // не удалось загрузить очередной логотип
                        Log.error("Error loading logo!");
                        // A failed load, including running past the last file, is what ends the
                        // logo sequence and moves on to loading the splash.
                        stateTimer = 0;
                        state = STATE_LOAD1;
                    }
                    return;
                }
                // delta is a long; the compound subtraction narrows the result back to int. For
                // example, 1000 with 50 ms updates reaches 0 after 20 updates.
                stateTimer -= delta;
            } return;
                
            // загрузка заставочных изображений
            case STATE_LOAD1: {
                // The state moves to LOAD2 whether or not the splash builds, so a failure only
                // leaves the splash fields null, and render then skips the splash or clears to
                // black.
                try {  
                    // установка состояния ожидания
                    stateTimer = 0;
                    // инициализируем настройки сплеша                    
                    SplashConfig config = new SplashConfig();                     
                    // Keys 0, 1 and 2 become images[0..2], which map to top, backdrop and bottom
                    // in that order.
                    config.addKey(0);
                    config.addKey(1);
                    config.addKey(2);
                    
                    // пытаемся создать изображение
                    Frame[] images = config.buildImages();
                    splashTop      = images[0];
                    splashBackdrop = images[1];
                    splashBottom   = images[2];                        
                    state = STATE_LOAD2;
                }
                catch(Exception e) {
                    Log.error("Game::load splash = " + e);
                }    
                state = STATE_LOAD2;               
            } return; 
                
            // загрузка игровых ресурсов
            case STATE_LOAD2: {
                try {
                    imageFont.loadFont(1);        
                    imageFont.loadFont(2); 
                    imageFont.setFont(1);
                }
                catch(Exception e) {
                    Log.error("error loading imageFont - " + e);
                }
                
                // инициализируем автосейвы
                this.records = new int[10];
                // Scores start at zero and slots start fresh, so loadGame below has arrays to
                // fill; if nothing is stored, these values stay.
                for (int i = 0; i < records.length; i++)
                    this.records[i] = 0;
                
                this.slots = new Slot[5];
                for (int i = 0; i < slots.length; i++)
                    this.slots[i] = new Slot();
                
                // инициализируем языковые ресурсы
                try {
                    Lang.load("/lang/ru.lng");
                }
                catch(Exception e) {
                    Log.error("Error loading lng : " + e);
                } 
                
                // создаем объект отрисовки меню       
                menu = new Menu(this, this.canvas);   
                // создаем объект отрисовки игры
                hud  = new InputListener(this, this.canvas);

                // loadGame must come after records and slots are created, because it writes into
                // both arrays.
                loadGame();
                // переход к следующему состоянию
                state = STATE_SPLASH;
            } return;            
            
            // показ заставки
            case STATE_SPLASH: {
                // stateTimer was zeroed in LOAD1, so SPLASH lasts about one second of summed
                // deltas.
                this.stateTimer += delta;
                
                if (stateTimer >= 1000) {
                    // The last logo reference is dropped and sound is reset to off before the hud
                    // asks about sound.
                    logoImage = null;
                    musicEnabled       = false;
                    sfxEnabled         = false;
                    // переходим к игре
                    hud.setState(InputListener.ASK_SOUND);
                    state = STATE_GAME;
                    return;
                }
            } break;   
                
            // игровой режим
            case STATE_GAME: {                
                hud.update(delta);                
            } return;
                
            // меню
            case STATE_MENU: {                
                menu.update(delta);
            } return;
                
            // открытие меню
            case STATE_BEGINMENU: {
                // играем звук нажатия
                playSfx(1);                
                // BEGINMENU lasts one update: it plays click sound 1 and passes to MENU. Both
                // openMenu and selectSlot lead here.
                state = STATE_MENU;
            } return;
                
            // закрытие меню 
            case STATE_CLOSEMENU: {
                // играем звук нажатия
                playSfx(0);
                // переключаем режим на указанный
                hud.setState(pendingHudState);
                // Only now, after click sound 0, does the hud get pendingHudState, and play
                // returns to GAME; setPendingHudState and pause lead here.
                state = STATE_GAME;
            } return;   
                
            // WAIT has no update work; render draws Lang.texts[10] for as long as it lasts.
            case STATE_WAIT: {
            } return;   
                
            // если игровой режим приостановлен (вызов меню)
            case STATE_OVERLAY: {                
                // OVERLAY updates both the hud and the menu each frame, hud first, while render
                // draws only the backdrop and the hud.
                hud.update(delta);
                // обновляем меню
                menu.update(delta);
            } break;
            
            // анимация логотипов
            case STATE_ANIM: {
                // The first update in ANIM only builds the eight frames and returns, so timing
                // starts on the next update; if building yields null, the animation is skipped and
                // the logos start at once.
                if (animFrames == null) {
                    AnimConfig config = new AnimConfig();
                    config.addKey(0);
                    config.addKey(1);
                    config.addKey(2);
                    config.addKey(3);
                    config.addKey(4);
                    config.addKey(5);
                    config.addKey(6);
                    config.addKey(7);
                    
                    animFrames = config.buildImages();
                    if (animFrames == null)
                        // переход к показу логотипов
                        state = STATE_LOGO;
                    return;
                }
                // продолжаем рисовать анимацию
                // до наступления конца таймера
                stateTimer += delta;
                // After a little over one second, ANIM2 starts stepping logoIndex from 0.
                if (stateTimer > 1000) {
                    stateTimer = 0;
                    logoIndex  = 0;
                    state = STATE_ANIM2;
                    return;
                }
            } break; 
                
            case STATE_ANIM2: {
                stateTimer += delta;
                // Each step needs the timer to pass 100 ms; at step 4 the frames are dropped and
                // the logos begin. With 50 ms updates the timer reads 50, 100, 150, so each step
                // takes three updates.
                if (stateTimer > 100) {
                    stateTimer = 0;
                    this.logoIndex++;                    
                    if (logoIndex == 4) {
                        // переход к следующему состоянию
                        animFrames = null;
                        stateTimer = 0;
                        logoIndex  = 0;
                        state = STATE_LOGO;
                        return;
                    } 
                }
            } break;    
        }
    }
      
    /**
     * Every branch paints inside 0..130 on both axes and centres on 130>>1 = 65; any exception is
     * logged with the state number, and the rest of that frame is skipped.
     */
    public final void render(Graphics g) {
        try {
            // устанавливаем размеры клипа
            g.setClip(0, 0, 130, 130);
            switch(state) {
                // логотип
                case STATE_LOGO: {     
                    // The logo is painted on the first render after it loads and then released, so
                    // later LOGO frames leave the screen as it is until the next logo arrives.
                    if (logoImage != null) {
                        // рисуем белый прямоугольник
                        g.setColor(0xffffff);
                        g.fillRect(0, 0, 130, 130);
                        g.drawImage(logoImage, 
                            130 >> 1,
                            130 >> 1, 
                            Graphics.HCENTER | Graphics.VCENTER);
                        // освобождаем изображение
                        logoImage = null;                       
                    }
                } break;     
                    
                // рисуем заставку
                case STATE_LOAD2:
                case STATE_SPLASH: {     
                    // splashTop also serves as a painted-once flag: after the first paint both
                    // parts are dropped, so the splash is drawn once across LOAD2 and SPLASH.
                    // splashBottom may be null on its own.
                    if (splashTop != null) {
                        g.setColor(0x000000);
                        g.fillRect(0, 0, 130, 130);                           
                        // рисуем картинку
                        splashTop.draw(g, 130 >> 1, 130 >> 1, Graphics.HCENTER | Graphics.VCENTER);
                        if (splashBottom != null)
                            // рисуем нижнюю часть сплеша
                            splashBottom.draw(g, 130 >> 1, 130 >> 1, Graphics.HCENTER | Graphics.VCENTER);
                        // освобождаем изображения
                        splashTop = null;
                        splashBottom = null;
                    }
                } break;   
                
                case STATE_GAME:  {
                    // With no backdrop, because the splash failed to build, the screen is cleared
                    // to black instead.
                    if (splashBackdrop != null)
                        // рисуем картинку
                        splashBackdrop.draw(g, 130 >> 1, 130 >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    else {
                        g.setColor(0x000000);
                        g.fillRect(0, 0, 130, 130);                           
                    }
                    // собственно игровой процесс
                    if (hud != null)
                        hud.render(g);
                } break;   
                
                case STATE_MENU: {
                    // рисуем меню
                    menu.render(g);
                } break;   
                    
                // CLOSEMENU shows the same text screen as WAIT for its single update before GAME
                // resumes.
                case STATE_CLOSEMENU:
                case STATE_WAIT: {
                    g.setClip(0, 0, 130, 130);
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 130, 130);
                    // надпись о загрузке
                    imageFont.drawString(g, Lang.texts[10], 
                            130 >> 1, 
                            130 >> 1, 
                            Graphics.HCENTER | Graphics.VCENTER); 
                } break;  
                    
                case STATE_OVERLAY: {
                    if (splashBackdrop != null)
                        // рисуем картинку
                        splashBackdrop.draw(g, 130 >> 1, 130 >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    else {
                        g.setColor(0x000000);
                        g.fillRect(0, 0, 130, 130);                           
                    }
                    hud.render(g);
                } break;
                    
                // анимация логотипов
                case STATE_ANIM: {
                    // рисуем под бэком
                    g.setClip(0, 0, 130, 130);
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 130, 130);                    
                                        
                    // рисуем анимацию
                    if (animFrames != null) {
                        // Frame 4 is anchored by its bottom at (130 - h0 >> 1) - 1, where h0 is
                        // frame 0's height; since - binds tighter than >>, an h0 of 40 gives
                        // (90>>1)-1 = 44, one pixel above the top of the centred frame 0 at 45.
                        animFrames[4].draw(g, 
                                130 >> 1,
                                (130 - animFrames[0].height >> 1) - 1,
                                Graphics.HCENTER | Graphics.BOTTOM);    
                        
                        animFrames[0].draw(g, 
                                130 >> 1,
                                130 >> 1, 
                                Graphics.HCENTER | Graphics.VCENTER);  
                    }
                } break;  
                    
                case STATE_ANIM2: {
                    // рисуем под бэком
                    g.setClip(0, 0, 130, 130);
                    g.setColor(0x000000);
                    g.fillRect(0, 0, 130, 130);                    
                    // рисуем анимацию
                    if (animFrames != null) {
                        animFrames[4].draw(g, 
                                130 >> 1,
                                (130 - animFrames[0].height >> 1) - 1,
                                Graphics.HCENTER | Graphics.BOTTOM);    
                        
                        animFrames[0].draw(g, 
                                130 >> 1,
                                130 >> 1, 
                                Graphics.HCENTER | Graphics.VCENTER); 
                        
                        // For steps 0 to 2, frames 5..7 and 1..3 are drawn over the first pair;
                        // for example, step 2 uses frames 7 and 3. Step 3 shows only frames 4 and
                        // 0.
                        if (logoIndex < 3) {
                            // рисуем следующий кадр
                            animFrames[4 + logoIndex + 1].draw(g, 
                                    130 >> 1,
                                    (130 - animFrames[0].height >> 1) - 1,
                                    Graphics.HCENTER | Graphics.BOTTOM);

                            animFrames[logoIndex + 1].draw(g, 
                                    130 >> 1,
                                    130 >> 1, 
                                    Graphics.HCENTER | Graphics.VCENTER);
                        }
                    }
                } break;               
            }
        }
        // ошибка отрисовки
        catch(Exception e) {         
            Log.error("Game::render (" + state + ") = " + e);
        }
    }   
    
    /**
     * A negative index opens the menu with no slot; an index whose slot has a negative score is
     * ignored and the state stays as it is. The index must be below 5.
     */
    public final void selectSlot(int slotIndex, boolean canSave) {
        // запускаем сохраненную игру
        if (slotIndex < 0) {
            menu.show(null, canSave);
            state = STATE_BEGINMENU;
            return;
        }
        
        if (slots[slotIndex].score >= 0) {
            menu.show(slots[slotIndex], canSave);
            state = STATE_BEGINMENU;
        }
    }        
    
    /**
     * Overwrites one slot and saves at once, so every change reaches the record store; an index
     * outside 0..4 throws before any save.
     */
    public final void setSlot(int slotIndex, int score, int lives, int ammo, int level) {
        // устанавливаем текущие данные
        slots[slotIndex].score = score;
        slots[slotIndex].lives = lives;
        slots[slotIndex].ammo  = ammo;
        slots[slotIndex].level = level;
        
        // сохраняем
        saveGame();
    }
    
    /**
     * Writes all ten records, then score, lives, ammo and level for each slot (30 ints, 120 bytes)
     * as the single record with id 1. loadGame reads in the same order, so both loops must change
     * together.
     */
    public final void saveGame() {
        try {
            RecordStore rs = RecordStore.openRecordStore("RCStorage0", true);
            if (rs == null)
                // не удается открыть хранилище
                return;
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream      dos  = new DataOutputStream(baos);            
            
            // сохраняем рекорды и автосейвы
            // el ranking
            for (int i = 0; i < records.length; i++)
                dos.writeInt(records[i]);
            // el autosave
            for (int i = 0; i < slots.length; i++) {
                dos.writeInt(slots[i].score);
                dos.writeInt(slots[i].lives);
                dos.writeInt(slots[i].ammo);
                dos.writeInt(slots[i].level);
            }
            
            byte[] data = baos.toByteArray();
            // The first save into an empty store adds the record, which takes id 1, and later
            // saves overwrite id 1. loadGame also adds an empty record when the store is empty, so
            // after it has run this branch takes setRecord.
            if (rs.getNumRecords() == 0)
                // записываем запись 
                rs.addRecord(data, 0, data.length);
            else
                rs.setRecord(1, data, 0, data.length);            
            
            baos.close();
            dos.close();
            
            // закрываем хранилище
            rs.closeRecordStore(); 
        }
        catch(Exception e) {    
            Log.error("saveGameData() : " + e);
        }
    }
    
    public final void loadGame() {
        // загружаем рекорды и автосейвы
        RecordStore rs = null;
        try {
            // Passing true creates the store on first use.
            rs = RecordStore.openRecordStore("RCStorage0", true);
            if (rs == null)          
                // ошибка открытия хранилища
                return;         
            
            // If the stored record is empty or shorter than 120 bytes, reading throws and the
            // error is logged; values read before the failure stay, and the rest keep their LOAD2
            // defaults.
            if (rs.getNumRecords() > 0) {
                byte[] bytes = rs.getRecord(1);
                // анализируем считанный массив байт
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));            
                // el ranking
                for (int i = 0; i < records.length; i++)
                    records[i] = dis.readInt();
                // el autosave
                for (int i = 0; i < slots.length; i++) {
                    slots[i].score = dis.readInt();
                    slots[i].lives = dis.readInt();
                    slots[i].ammo  = dis.readInt();
                    slots[i].level = dis.readInt();
                }
            } 
            else
                rs.addRecord(null, 0, 0);
        }
        catch(Exception e) {
            Log.error("loadGameData() : " + e);
        } 
        finally {
            // закрываем хранилище
            try { if (rs != null) rs.closeRecordStore(); } catch (Exception e) { }
        }
    }
    
    /**
     * The state reaches the hud on the next update, after click sound 0 plays.
     */
    public final void setPendingHudState(int hudState) {
        state = STATE_CLOSEMENU;
        pendingHudState = hudState;
    } 
    
    /**
     * Only players whose sound is enabled are paused; if play or the menu was showing, the next
     * update plays click 0 and puts the hud in PAUSED.
     */
    public final void pause() {
        if (musicEnabled)
            // приостанавливаем проигрывание музыки
            musicPlayer.pause();  
        
        if (sfxEnabled)
            // приостанавливаем проигрывание звуковых эффектов
            sfxPlayer.pause();   

        // если в меню или в игре
        if (state == STATE_MENU || state == STATE_GAME)
            setPendingHudState(InputListener.PAUSED);
    }
    
    /**
     * Restores audio only and leaves the state unchanged.
     */
    public final void resume() {
        if (musicEnabled)
            // вызываем возобновление проигрывания
            musicPlayer.resume();  
        
        if (sfxEnabled)
            // вызываем возобновление проигрывания
            sfxPlayer.resume();   
    }
    
    public final void openMenu() {
        // устанавливаем состояние открытия меню
        state = STATE_BEGINMENU;  
    }
    
    /**
     * The hud is switched to SMS before the state is saved. Calls must pair with endOverlay: a
     * second call made first would save STATE_OVERLAY itself as the state to return to.
     */
    public final void beginOverlay() {
        // сохраняем текущее состояние
        hud.setState(InputListener.SMS);
        savedState = state;     
        state = STATE_OVERLAY;
    } 
    
    public final void endOverlay() {
        state = savedState;
    }    
    
    /**
     * Replaces the first entry below score without shifting the rest: for records {50, 30, 0, ...}
     * a score of 40 replaces 30, giving {50, 40, 0, ...}. Returns false when no entry is lower;
     * nothing is saved here.
     */
    public final boolean recordScore(int score) {
        // ищем место для рекорда
        for (int i = 0; i < records.length; i++) {
            if (records[i] < score) {
                records[i] = score;
                return true;
            }
        }        
        return false;
    }    
    
    /**
     * continued turns both music and effects on or off; music is reset only when enabled, and
     * click 0 sounds only when effects are on. The hud then shows TITLE in GAME with the timer
     * cleared.
     */
    public final void restart(boolean continued) {
        setMusicEnabled(continued);
        if (isMusicEnabled())
            // вызываем проигрывание музыки
            musicPlayer.reset();
        
        // устанавливаем звуковые настройки
        setSfxEnabled(continued);        
        
        playSfx(0);
        hud.setState(InputListener.TITLE);
        state = STATE_GAME;        
        stateTimer = 0;
    }
    
    public static final boolean isMusicEnabled() {
         return musicEnabled;
    }    
    
    public static final boolean isSfxEnabled() {
         return sfxEnabled;
    }    
    
    /**
     * Enabling creates the effects player once and keeps it; disabling stops it and clears
     * lastSfxId, so the next playSfx starts its sound afresh even for the same index.
     */
    public static final void setSfxEnabled(boolean enabled) {
        // устанавливаем состояние звуков
        Game.sfxEnabled = enabled;
        if (Game.sfxEnabled) {
            if (sfxPlayer == null)
                // создаем звуковой системный объект
                sfxPlayer = new SoundPlayer(SoundConfig.SFX_RESOURCE, SoundConfig.SFX_TYPE, SoundConfig.SFX_COUNT);
        }
        else {
            if (sfxPlayer != null) {
                // останавливаем проигрывание
                sfxPlayer.pause();
                sfxPlayer.stop();
                // присваиваем отрицательный индекс
                lastSfxId = -1;
            }
        }
    }
    
    /**
     * Works like setSfxEnabled for music, with no last id to clear; a disabled player is kept and
     * reused when music is enabled again.
     */
    public static final void setMusicEnabled(boolean enabled) {
        // устанавливаем состояние музыки
        Game.musicEnabled = enabled;
        if (Game.musicEnabled) {
            if (musicPlayer == null)
                // создаем звуковой системный объект
                musicPlayer = new SoundPlayer(SoundConfig.MUSIC_RESOURCE, SoundConfig.MUSIC_TYPE, SoundConfig.MUSIC_COUNT);
        }
        else {
            if (musicPlayer != null) {
                // останавливаем проигрывание
                musicPlayer.pause();
                musicPlayer.stop();
            }
        }
    }
    
    /**
     * An empty slot (score -1) shows "----"; otherwise the label is Lang.texts[78] followed by
     * score + 1, with Lang.texts[77] in front for slot 0. For example, slot 2 with score 4 gives
     * texts[78] + "5".
     */
    public final String getSlotLabel(int index) {
        if (slots[index].score == -1)
            // текст пуст
            return "----";
        
        // получаем надпись
        String text = "";
        if (index == 0)
            text = Lang.texts[77];
        return text + Lang.texts[78] + (slots[index].score + 1);
    }    
    
    /**
     * Does nothing while effects are off or while the same index is the last one started, so
     * repeated calls do not restart it; a different index stops the previous effect first.
     */
    public static final void playSfx(int index) {
        if (!isSfxEnabled())
            // не играем звуки, если они выключены 
            return;
        
        if (lastSfxId != index) {
            // если такие звуки запущены
            if (lastSfxId >= 0)
                // завершаем проигрывание старых звуков
                sfxPlayer.stop(lastSfxId);
            // стартуем проигрывание новых
            sfxPlayer.play(index);
            sfxPlayer.play(index, -1);
            lastSfxId = index;
        }
    } 
    
    public final void refreshMenu() {
        menu.refresh();
    }    
    
    // состояния игры
    private static final byte    STATE_LOGO      = 0;
    /**
     * State codes stored in the byte state; update and render switch on them, so the values only
     * need to be distinct.
     */
    private static final byte    STATE_LOAD1     = 1;
    private static final byte    STATE_LOAD2     = 2;
    private static final byte    STATE_SPLASH    = 3;
    private static final byte    STATE_GAME      = 4;
    private static final byte    STATE_MENU      = 5;
    private static final byte    STATE_BEGINMENU = 6;
    private static final byte    STATE_CLOSEMENU = 7;
    private static final byte    STATE_WAIT      = 8;
    private static final byte    STATE_OVERLAY   = 9;
    private static final byte    STATE_ANIM      = 11; 
    private static final byte    STATE_ANIM2     = 12;
}
