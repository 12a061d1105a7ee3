package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * The Hero class is used to define the main character controlled by the player.
 */
public final class Hero extends Actor
{

  // Frame sets for general movement:
  private static Frame[] spriteFrames = null;  // Frames used to animate the hero
  private static Hashtable animations = null;  // Animation frame indexes used to animate each action

  private static final byte WalkLeft = 0;
  private static final byte WalkRight = 1;
  private static final byte StandLeft = 2;
  private static final byte StandRight = 3;
  private static final byte FireLeft = 4;
  private static final byte FireRight = 5;
  private static final byte CrouchLeft = 6;
  private static final byte CrouchRight = 7;
  private static final byte JumpUpLeft = 8;
  private static final byte JumpUpRight = 9;
  private static final byte SlideLeft = 10;
  private static final byte SlideRight = 11;
  private static final byte HighJumpLeft = 12;
  private static final byte HighJumpRight = 13;
  private static final byte ReachLedge = 14;
  private static final byte ReachLedgeRight = 15;
  private static final byte ClimbLedge = 16;
  private static final byte ClimbLedgeRight = 17;
  private static final byte DropLedgeLeft = 18;
  private static final byte DropLedgeRight = 19;
  private static final byte DropLeft = 20;
  private static final byte DropRight = 21;
  private static final byte LandLeft = 30;
  private static final byte LandRight = 31;
  private static final byte HurtLeft = 32;
  private static final byte HurtRight = 33;
  private static final byte DeathLeft = 34;
  private static final byte DeathRight = 35;
  private static final byte PunchLowerLeft = 36;
  private static final byte PunchLowerRight = 37;
  private static final byte PunchLeft = 38;
  private static final byte PunchRight = 39;
  private static final byte ShootLeft = 42;
  private static final byte ShootRight = 43;
  private static final byte LowerGunLeft = 44;
  private static final byte LowerGunRight = 45;
  private static final byte StepUpLeft = 46;
  private static final byte StepUpRight = 47;
  private static final byte JumpStairs = 48;
  private static final byte JumpStairsRight = 49;
  private static final byte ReachLedgeStairs = 50;
  private static final byte ReachLedgeStairsRight = 51;
  private static final byte StepDownLeft = 52;
  private static final byte StepDownRight = 53;
  private static final byte JumpPeak = 54;
  private static final byte JumpPeakRight = 55;
  private static final byte FallLeft = 56;
  private static final byte FallRight = 57;
  private static final byte JumpLeftLedge = 58;
  private static final byte JumpRightLedge = 59;
  private static final byte JumpPeakLedge = 60;
  private static final byte JumpPeakRightLedge = 61;
  private static final byte HatchLeft = 62;
  private static final byte HatchRight = 63;

  // Additional overlay frames drawn over the hero:
  private static Frame shootRightSprite = null;     // Shooting to the right
  private static Frame shootLeftSprite = null;      // Shooting to the left
  private static Frame standRightSprite = null;     // Standing facing right
  private static Frame standLeftSprite = null;      // Standing facing left
  private static Frame shieldSprite = null;         // Bobbing shield

  // Indicator animation drawn over the hero:
  private static Frame[] indicatorSprites = null;   // Frames of the indicator
  private static Indicator indicator = null;        // Animation state of the indicator

  // Data for the locating ring:
  private int ringTimer;        // Length of time to display locating ring
  private int ringAngle;        // Angle that locating ring starts to draw from

  // Hero data:
  public short stamina;         // Health
  private short offsetCache;
  private boolean shielded;

  // Animation status:
  private static short fallCount = 0;     // Number of steps fallen since the hero last stood on the ground
  private int ledgeHeight;      // The height of the ledge in front of the hero when it started a jump

  // Bobbing position data:
  private int bobOffset;        // Offset position for bobbing up and down
  private boolean bobbingDown;  // Flag indicating if bobbing up or down
  private int bobTimer;         // Time cache for bobbing animation

  // Blinking status:
  private boolean blinking;     // Flag indicating if character should be flashing
  private boolean visible;      // Flag indicating that the character should be drawn
  private int deathCount;       // The number of times the character has died
  private int blinkCount;       // The number of times the character has been hidden
  private int blinkTimer;       // Time cache for hiding character

  /**
	 * Creates a new Hero.
	 */
  public Hero(GameMap gameMap) {
    super(gameMap);
    reset();
  }

  /**
	 * Resets various properties that do not need to be loaded from resources.
	 */
  public final void reset() {
    frameSet = spriteFrames;
    animationMap = animations;
    ringTimer = 0;
    offsetCache = 0;
    blinking = false;
    visible = true;
    blinkCount = 0;
    blinkTimer = 0;
    stamina = 100;
    fallCount = 0;
    ringAngle = 0;
    deathCount = 0;
    ledgeHeight = 0;
    shielded = false;
    anchor = Graphics.BOTTOM | Graphics.HCENTER;
  }

  /**
	 * Frees memory used to store character animations.
	 */
  public final static void releaseResources() {
    animations = null;
    spriteFrames = null;
    indicatorSprites = null;
    indicator = null;
    shootRightSprite = null;
    shootLeftSprite = null;
    standRightSprite = null;
    standLeftSprite = null;
    shieldSprite = null;
  }

  /**
	 * Moves the hero to the given position and resets its status.
	 * @param x the horizontal point in world coordinates
	 * @param y the vertical point in world coordinates
	 */
  public final void spawn(int x, int y) {

    // Reset blinking status:
    blinking = false;
    visible = true;
    blinkCount = 0;
    blinkTimer = 0;
    stamina = 100;
    fallCount = 0;
    offsetCache = 0;
    ringTimer = 0;
    ringAngle = 0;
    ledgeHeight = 0;
    shielded = false;

    // Move the hero into position:
    placeAt(x, y);
    setState(StandRight, 700, true);
  }

  /**
	 * Moves the hero down one pixel, so it lands on the ground.
	 */
  public final void land() {
    placeAt(getTileX(), getTileY() + 1);
  }

  /**
	 * Adds a new animation set, used to animate a single action for the Hero.
	 * @param index the state the animation belongs to
	 * @param primary and array of frame indexes defining the main part of the animation
	 * @param dx the horizontal speed to use for this animation
	 * @param dy the vertical speed to use for this animation
	 */
  private static void addAnimation(int index, byte[] primary, byte dx, byte dy) {
    try {
      if (animations == null)
        animations = new Hashtable();
      Mob.Animation am = new Mob.Animation();
      am.frameIds = primary;
      am.dx = dx;
      am.dy = dy;
      am.xs = null;
      am.ys = null;
      animations.put(new Integer(index), am);

    } catch (Exception e) {
      Log.error("Hero::addAnimation = " + e);
    }
  }

  /**
	 * Adds a new animation set, used to animate a single action for the Hero.
	 * @param index the state the animation belongs to
	 * @param primary and array of frame indexes defining the main part of the animation
	 * @param secondary the second part of the animation data
	 * @param tertiary the third part of the animation data
	 */
  private static void addAnimation(int index, byte[] primary, byte[] secondary, byte[] tertiary) {
    try {
      if (animations == null)
        animations = new Hashtable();
      Mob.Animation am = new Mob.Animation();
      am.frameIds = primary;
      am.xs = secondary;
      am.ys = tertiary;
      am.dx = 0;  // default speed of 0
      am.dy = 0;  // default speed of 0
      animations.put(new Integer(index), am);

    } catch (Exception e) {
      Log.error("Hero::addAnimation = " + e);
    }
  }

  /**
	 * Adds the sets of animation resources needed by the Hero to run various animations.  This method must be called
	 * before the hero's methods, otherwise the hero won't function correctly.
	 */
  public final static void loadAnimations() {
    if (animations != null)
      return;
    DataReader in = new DataReader();
    in.read(86);
    in.read(87);
    in.read(88);
    indicatorSprites = in.readFrames();
    in.close();
    indicator = new Indicator();
    indicator.configure(0, 2, 80);
    byte[] anim = null;

    // Add the walking animations with their horizontal speeds:
    anim = new byte[] { (byte)in.read(4), (byte)in.read(5), (byte)in.read(6), (byte)in.read(7), (byte)in.read(8),
      (byte)in.read(9), (byte)in.read(10) };
    addAnimation(WalkRight, anim, (byte)5, (byte)0);
    anim = new byte[] { (byte)in.read(11), (byte)in.read(12), (byte)in.read(13), (byte)in.read(14), (byte)in.read(15),
      (byte)in.read(16), (byte)in.read(17) };
    addAnimation(WalkLeft, anim, (byte)-5, (byte)0);

    // Add the standing animations:
    short standRightFrame = in.read(18);
    anim = new byte[] { (byte)in.read(19), (byte)in.read(20), (byte)in.read(19), (byte)in.read(20),
      (byte)in.read(19), (byte)in.read(20), (byte)in.read(21), (byte)in.read(22), (byte)in.read(23),
      (byte)in.read(22), (byte)in.read(23) };
    addAnimation(StandRight, anim, (byte)0, (byte)0);
    short standLeftFrame = in.read(24);
    anim = new byte[] { (byte)in.read(25), (byte)in.read(26), (byte)in.read(25), (byte)in.read(26),
      (byte)in.read(25), (byte)in.read(26), (byte)in.read(27), (byte)in.read(28), (byte)in.read(29),
      (byte)in.read(28), (byte)in.read(29) };
    addAnimation(StandLeft, anim, (byte)0, (byte)0);

    // Add the shooting animations:
    short shootRightFrame = in.read(31);
    anim = new byte[] { (byte)in.read(30), (byte)in.read(32) };
    addAnimation(ShootRight, anim, (byte)0, (byte)0);
    anim = new byte[] { (byte)in.read(33), (byte)in.read(32) };
    addAnimation(FireRight, anim, (byte)0, (byte)0);
    anim = new byte[] { (byte)in.read(32), (byte)in.read(30) };
    addAnimation(LowerGunRight, anim, (byte)0, (byte)0);
    short shootLeftFrame = in.read(35);
    anim = new byte[] { (byte)in.read(34), (byte)in.read(36) };
    addAnimation(ShootLeft, anim, (byte)0, (byte)0);
    anim = new byte[] { (byte)in.read(37), (byte)in.read(36) };
    addAnimation(FireLeft, anim, (byte)0, (byte)0);
    anim = new byte[] { (byte)in.read(36), (byte)in.read(34) };
    addAnimation(LowerGunLeft, anim, (byte)0, (byte)0);

    // Add the punching animations:
    anim = new byte[] { (byte)in.read(38), (byte)in.read(39) };
    addAnimation(PunchRight, anim, (byte)0, (byte)0);
    anim = new byte[] { (byte)in.read(39), (byte)in.read(40), (byte)in.read(41) };
    addAnimation(PunchLowerRight, anim, (byte)0, (byte)0);
    anim = new byte[] { (byte)in.read(42), (byte)in.read(43) };
    addAnimation(PunchLeft, anim, (byte)0, (byte)0);
    anim = new byte[] { (byte)in.read(43), (byte)in.read(44), (byte)in.read(45) };
    addAnimation(PunchLowerLeft, anim, (byte)0, (byte)0);

    // Add the crouching animations:
    anim = new byte[] { (byte)in.read(57) };
    addAnimation(CrouchRight, anim, (byte)0, (byte)0);
    anim = new byte[] { (byte)in.read(65) };
    addAnimation(CrouchLeft, anim, (byte)0, (byte)0);

    // Add the animations for starting or stopping a walk:
    anim = new byte[] { (byte)in.read(46), (byte)in.read(47), (byte)in.read(19) };
    addAnimation(SlideRight, anim, new byte[] { }, null);
    anim = new byte[] { (byte)in.read(48), (byte)in.read(49), (byte)in.read(25) };
    addAnimation(SlideLeft, anim, new byte[] { }, null);

    // Add the jumping animations:
    anim = new byte[] { (byte)in.read(50), (byte)in.read(51), (byte)in.read(52), (byte)in.read(52), (byte)in.read(53), (byte)in.read(53), (byte)in.read(53), (byte)in.read(54), (byte)in.read(54), (byte)in.read(55) };
    addAnimation(JumpUpRight, anim, new byte[] { }, new byte[] { });
    anim = new byte[] { (byte)in.read(58), (byte)in.read(59), (byte)in.read(60), (byte)in.read(60), (byte)in.read(61), (byte)in.read(61), (byte)in.read(61), (byte)in.read(62), (byte)in.read(62), (byte)in.read(63) };
    addAnimation(JumpUpLeft, anim, new byte[] { }, new byte[] { });
    anim = new byte[] { (byte)in.read(50), (byte)in.read(50), (byte)in.read(51), (byte)in.read(51) };
    addAnimation(HighJumpRight, anim, (byte)0, (byte)0);
    addAnimation(HatchRight, anim, (byte)0, (byte)0);
    anim = new byte[] { (byte)in.read(66), (byte)in.read(67) };
    addAnimation(JumpRightLedge, anim, null, new byte[] { });
    anim = new byte[] { (byte)in.read(66), (byte)in.read(66), (byte)in.read(66), (byte)in.read(67) };
    addAnimation(JumpPeakRightLedge, anim, null, new byte[] { });
    anim = new byte[] { (byte)in.read(58), (byte)in.read(58), (byte)in.read(59), (byte)in.read(59) };
    addAnimation(HighJumpLeft, anim, (byte)0, (byte)0);
    addAnimation(HatchLeft, anim, (byte)0, (byte)0);
    anim = new byte[] { (byte)in.read(70), (byte)in.read(71) };
    addAnimation(JumpLeftLedge, anim, null, new byte[] { });
    anim = new byte[] { (byte)in.read(70), (byte)in.read(70), (byte)in.read(70), (byte)in.read(71) };
    addAnimation(JumpPeakLedge, anim, null, new byte[] { });

    // Add the ledge hanging animations:
    anim = new byte[] { (byte)in.read(68), (byte)in.read(69) };
    addAnimation(ReachLedgeRight, anim, (byte)0, (byte)0);
    anim = new byte[] { (byte)in.read(72), (byte)in.read(73) };
    addAnimation(ReachLedge, anim, (byte)0, (byte)0);

    // Add climbing animations to ledge above a wall:
    anim = new byte[] { (byte)in.read(74), (byte)in.read(75), (byte)in.read(76), (byte)in.read(30) };
    addAnimation(ClimbLedgeRight, anim, new byte[] { }, new byte[] { -8, -8, -8, -8 });
    anim = new byte[] { (byte)in.read(77), (byte)in.read(78), (byte)in.read(79), (byte)in.read(34) };
    addAnimation(ClimbLedge, anim, new byte[] { }, new byte[] { -8, -8, -8, -8 });

    // Add the animations for dropping over a ledge:
    anim = new byte[] { (byte)in.read(79), (byte)in.read(78), (byte)in.read(77), (byte)in.read(73) };
    addAnimation(DropLedgeRight, anim, new byte[] { }, new byte[] { 8, 8, 8, 8 });
    anim = new byte[] { (byte)in.read(76), (byte)in.read(75), (byte)in.read(74), (byte)in.read(69) };
    addAnimation(DropLedgeLeft, anim, new byte[] { }, new byte[] { 8, 8, 8, 8 });

    // Add the falling animations:
    anim = new byte[] { (byte)in.read(55), (byte)in.read(55) };
    addAnimation(DropRight, anim, new byte[] { 0, 0 }, new byte[] { 4, 4 });
    anim = new byte[] { (byte)in.read(63), (byte)in.read(63) };
    addAnimation(DropLeft, anim, new byte[] { 0, 0 }, new byte[] { 4, 4 });

    // Add the landing animations:
    anim = new byte[] { (byte)in.read(55), (byte)in.read(56), (byte)in.read(57) };
    addAnimation(LandRight, anim, (byte)0, (byte)0);
    anim = new byte[] { (byte)in.read(63), (byte)in.read(64), (byte)in.read(65) };
    addAnimation(LandLeft, anim, (byte)0, (byte)0);

    // Add the hurt animations:
    anim = new byte[] { (byte)in.read(80), (byte)in.read(80), (byte)in.read(80), (byte)in.read(80), (byte)in.read(62),
      (byte)in.read(62), (byte)in.read(62), (byte)in.read(62), (byte)in.read(62), (byte)in.read(62), (byte)in.read(62) };
    addAnimation(HurtLeft, anim, new byte[] { }, new byte[] { });
    anim = new byte[] { (byte)in.read(83), (byte)in.read(83), (byte)in.read(83), (byte)in.read(83), (byte)in.read(54),
      (byte)in.read(54), (byte)in.read(54), (byte)in.read(54), (byte)in.read(54), (byte)in.read(54), (byte)in.read(54) };
    addAnimation(HurtRight, anim, new byte[] { }, new byte[] { });

    // Add death animation:
    anim = new byte[] { (byte)in.read(80), (byte)in.read(81), (byte)in.read(82) };
    addAnimation(DeathRight, anim, (byte)0, (byte)0);
    anim = new byte[] { (byte)in.read(83), (byte)in.read(84), (byte)in.read(85) };
    addAnimation(DeathLeft, anim, (byte)0, (byte)0);

    // Add the animations for stepping up or down:
    anim = new byte[] { (byte)in.read(89) };
    addAnimation(StepUpRight, anim, (byte)8, (byte)-8);
    anim = new byte[] { (byte)in.read(90) };
    addAnimation(StepDownRight, anim, (byte)8, (byte)8);
    anim = new byte[] { (byte)in.read(91) };
    addAnimation(StepUpLeft, anim, (byte)-8, (byte)-8);
    anim = new byte[] { (byte)in.read(92) };
    addAnimation(StepDownLeft, anim, (byte)-8, (byte)8);
    anim = new byte[] { (byte)in.read(93), (byte)in.read(96), (byte)in.read(97) };
    addAnimation(JumpStairsRight, anim, new byte[] { }, new byte[] { });
    anim = new byte[] { (byte)in.read(98), (byte)in.read(99), (byte)in.read(56) };
    addAnimation(JumpPeakRight, anim, new byte[] { }, new byte[] { });
    anim = new byte[] { (byte)in.read(100), (byte)in.read(103), (byte)in.read(104) };
    addAnimation(JumpStairs, anim, new byte[] { }, new byte[] { });
    anim = new byte[] { (byte)in.read(105), (byte)in.read(106), (byte)in.read(64) };
    addAnimation(JumpPeak, anim, new byte[] { }, new byte[] { });
    anim = new byte[] { (byte)in.read(93), (byte)in.read(94), (byte)in.read(95), (byte)in.read(96), (byte)in.read(97) };
    addAnimation(ReachLedgeStairsRight, anim, new byte[] { }, new byte[] { });
    anim = new byte[] { (byte)in.read(98), (byte)in.read(99), (byte)in.read(56), (byte)in.read(57) };
    addAnimation(FallRight, anim, new byte[] { }, new byte[] { });
    anim = new byte[] { (byte)in.read(100), (byte)in.read(101), (byte)in.read(102), (byte)in.read(103), (byte)in.read(104) };
    addAnimation(ReachLedgeStairs, anim, new byte[] { }, new byte[] { });
    anim = new byte[] { (byte)in.read(105), (byte)in.read(106), (byte)in.read(64), (byte)in.read(65) };
    addAnimation(FallLeft, anim, new byte[] { }, new byte[] { });

    // Add the special frames for the character:
    short shieldFrame = in.read(3);
    spriteFrames = in.readFrames();
    in.close();

    // Populate the overlay frames with the data:
    shootRightSprite = spriteFrames[shootRightFrame];
    shootLeftSprite = spriteFrames[shootLeftFrame];
    standRightSprite = spriteFrames[standRightFrame];
    standLeftSprite = spriteFrames[standLeftFrame];
    shieldSprite = spriteFrames[shieldFrame];
  }

  /**
	 * Checks whether the hero is standing or walking on the ground in the current state.
	 * @return true if the hero is on the ground; false otherwise
	 */
  public final boolean isStanding() {
    switch (state) {
    case WalkLeft: // Walking left
    case WalkRight: // Walking right
    case StandLeft: // Standing facing left
    case StandRight: // Standing facing right
    case CrouchLeft: // Crouching facing left
    case CrouchRight: // Crouching facing right
    case SlideLeft: // Starting to walk left
    case SlideRight: // Starting to walk right
        return true;
    default:
        return false;
    }
  }

  /**
	 * Paints the Hero graphic specified by the current state of the hero.
	 * @param g the graphics instance to use for drawing the character
	 */
  public final void paint(Graphics g) {
    if (!visible)
      return;
    super.paint(g);

    // Draw shooting frames facing left:
    if (state == FireLeft || state == ShootLeft || state == LowerGunLeft) {
      shootLeftSprite.draw(g, x, y, Graphics.HCENTER | Graphics.BOTTOM);
      // Draw the shot during the animation facing left:
      if (motion.phase == 0 && state == FireLeft) {
        int px = left - 32;
        g.setColor(0x00FFFF00);
        g.drawLine(px, top + 8, px - 1, top + 8);
        g.setColor(0x00FFFF00);
        g.drawLine(px - 3, top + 8, px - 10, top + 8);
      }
    }

    // Draw shooting frames facing right:
    else if (state == FireRight || state == ShootRight || state == LowerGunRight) {
      shootRightSprite.draw(g, x, y, Graphics.HCENTER | Graphics.BOTTOM);
      // Draw the shot during the animation facing right:
      if (motion.phase == 0 && state == FireRight) {
        int px = right + 32;
        g.setColor(0x00FFFF00);
        g.drawLine(px, top + 8, px + 1, top + 8);
        g.setColor(0x00FFFF00);
        g.drawLine(px + 3, top + 8, px + 10, top + 8);
      }
    }

    // Draw standing frame facing left:
    else if (state == StandLeft || state == SlideLeft && motion.phase == 2) {
      standLeftSprite.draw(g, x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    // Draw standing frame facing right:
    else if (state == StandRight || state == SlideRight && motion.phase == 2) {
      standRightSprite.draw(g, x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    // Draw indicator:
    if (indicator.active) {
      Frame f = indicatorSprites[indicator.frame];
      f.draw(g, x, y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    // Draw the locating ring:
    if (ringTimer > 0) {
      int w = right - left;
      int h = bottom - top;
      g.setColor(0x0000FFFF);
      g.drawArc(left, top, w, h, ringAngle, 180);
      g.setColor(0x000000FF);
      g.drawArc(left - (w >> 1), top - (h >> 1), w << 1, h << 1, 180 - ringAngle, 180);
    }

    // Draw a shield over the character:
    if (shielded)
      shieldSprite.draw(g, x, top + bobOffset, Graphics.HCENTER | Graphics.BOTTOM);
  }

  /**
   * Determines whether the current character can enter the tile indicated by the coordinate.
   * @param state the current state of the hero
   * @param tileX the tile x-coordinate
   * @param tileY the tile y-coordinate
   * @return true if the hero can enter the denoted tile; false otherwise
   */
  private boolean canEnter(int state, short tileX, short tileY) {
    GameMap gameMap = (GameMap)map;
    switch (state) {

    // Check if the tile can be walked into:
    case WalkLeft:
    case WalkRight:
    case SlideLeft:
    case SlideRight:
      return gameMap.isWalkable(tileX, tileY);

    // Check that the tile is not a wall:
    case JumpUpLeft:
    case JumpUpRight:
    case HurtLeft:
    case HurtRight:
      return !gameMap.isWall(tileX, tileY);

    // Otherwise, try the default check; falling below the map kills the hero:
    default:
      if (tileY >= gameMap.rows[1])
        die();
      return map.hasTile(1, tileX, tileY);
    }
  }

  /**
   * Moves the Hero to the given coordinates.  If the movement is successful, the method will return true; if not it
   * will return false.  The canEnter() method is called to determine if the Hero can enter the tile successfully or not.
   * @param state the current state of the hero's motion
   * @param posX the horizontal point in world coordinates
   * @param posY the vertical point in world coordinates
   * @return true if the hero could move to the given position; false otherwise
   */
  public final boolean moveTo(int state, short posX, short posY) {

    // Get the grid coordinates of the Hero, given its absolute coordinates:
    short tileX = (short)alignX(posX);
    short tileY = (short)alignY(posY);
    short oldX = getTileX();
    short oldY = getTileY();

    // Check if we're still in the same position as the last frame:
    if (tileX == oldX && tileY == oldY)
      return true;

    // Check if the hero could enter the new square or not:
    if (canEnter(state, tileX, tileY)) {
      // Update the hero for any collected items:
      applyTileEffects(tileX, tileY);
      return true;
    }

    // If the direct move didn't work, try moving along one axis only:
    if (canEnter(state, oldX, tileY)) {
      dx = 0; // Kill horizontal motion
      // Update the hero for any collected items:
      applyTileEffects(oldX, tileY);
      return true;
    }
    else if (canEnter(state, tileX, oldY)) {
      dy = 0; // Kill vertical motion
      // Update the hero for any collected items:
      applyTileEffects(tileX, oldY);
      return true;
    }
    return false;
  }

  /**
   * Takes a look at the tiles the hero covers for any items on the collision layer and applies them immediately.
   * @param x the tile x-location of the hero
   * @param y the tile y-location of the hero
   */
  private void applyTileEffects(short x, short y) {
    GameMap gameMap = (GameMap)map;

    // Check the three tiles the hero covers:
    int yMin = y - 3 + 1;
    for (int i = yMin; i <= y; i++) {
      int tile = gameMap.getTile((byte)1, x, i);
      switch (tile) {
      case 183:
        gameMap.markFinished();
        break;
      case 195:
        gameMap.addScore(195, x, i, 20);
        break;
      case 196:
        gameMap.addScore(196, x, i, 5);
        break;
      case 197:
        gameMap.addScore(197, x, i, 50);
        break;
      }
    }

    // Show the shield when a high ledge is ahead or a hatch is above:
    shielded = false;
    switch (state) {
    case WalkLeft:
    case StandLeft:
    case SlideLeft:
      shielded = gameMap.climbHeightLeft(x, y) > 3 || gameMap.hasHatchAbove(x, y);
      return;
    case WalkRight:
    case StandRight:
    case SlideRight:
      shielded = gameMap.climbHeightRight(x, y) > 3 || gameMap.hasHatchAbove(x, y);
      break;
    }
  }


  /**
   * Chooses the state the hero goes to when it moves to the right.
   */
  private void planRightMove(GameMap gameMap, short tileX, short tileY) {

    // Check if the character can walk to the side:
    if (gameMap.isWalkable(tileX + 1, tileY)) {
      switch (state) {
        case WalkRight:
        case SlideRight:
        case StepUpRight:
        case StepDownRight:
          setState(WalkRight, 80, true);
          return;
        default:
          setState(SlideRight, 80, false);
          return;
      }
    }

    // Check if the character can step to the side:
    if (map.hasTile(1, tileX + 1, tileY)) {
      switch (gameMap.jumpLengthRight(tileX, tileY)) {
        case 1:
          setState(StepDownRight, 80, false);
          return;
        case 2:
          setState(JumpPeakRight, 120, false);
          return;
        case 3:
          setState(FallRight, 100, false);
          return;
      }

      switch (gameMap.climbHeightRight(tileX, tileY)) {
        case 1:
          setState(StepUpRight, 80, false);
          return;
        case 2:
          setState(JumpStairsRight, 120, false);
          return;
        case 3:
          setState(ReachLedgeStairsRight, 100, false);
          return;
      }

      // In this case, the character couldn't move:
      setState(StandRight, 700, true);
      return;
    }

    // In this case, the character couldn't move:
    setState(StandRight, 700, true);
  }

  /**
   * Chooses the state the hero goes to when it moves to the left.
   */
  private void planLeftMove(GameMap gameMap, short tileX, short tileY) {

    // Check if the character can walk to the side:
    if (gameMap.isWalkable(tileX - 1, tileY)) {
      switch (state) {
        case WalkLeft:
        case SlideLeft:
        case StepUpLeft:
        case StepDownLeft:
          setState(WalkLeft, 80, true);
          return;
        default:
          setState(SlideLeft, 80, false);
          return;
      }
    }

    // Check if the character can step to the side:
    if (map.hasTile(1, tileX - 1, tileY)) {
      switch (gameMap.jumpLengthLeft(tileX, tileY)) {
        case 1:
          setState(StepDownLeft, 80, false);
          return;
        case 2:
          setState(JumpPeak, 120, false);
          return;
        case 3:
          setState(FallLeft, 100, false);
          return;
      }

      switch (gameMap.climbHeightLeft(tileX, tileY)) {
        case 1:
          setState(StepUpLeft, 80, false);
          return;
        case 2:
          setState(JumpStairs, 120, false);
          return;
        case 3:
          setState(ReachLedgeStairs, 100, false);
          return;
      }

      // In this case, the character couldn't move:
      setState(StandLeft, 700, true);
      return;
    }

    // In this case, the character couldn't move:
    setState(StandLeft, 700, true);
  }

  /**
   * Removes a life from the level and puts the Hero into its dying state.
   */
  private void die() {
    if (state == DeathLeft || state == DeathRight)
      return;
    // Reset blinking status:
    blinking = false;
    visible = true;

    // Increment the number of deaths:
    deathCount++;

    // Remove a life from the level:
    ((GameMap)map).loseLife();

    // Put the character into a "dying" state:
    if (facesLeft())
      setState(DeathLeft, 150, false);
    else
      setState(DeathRight, 150, false);
  }

  /**
   * Keeps the hero falling until it reaches the ground, then lands it.  A long fall costs stamina or kills the hero.
   */
  private void handleFall(GameMap gameMap, short tileX, short tileY) {

    // Keep falling while there is no ground below:
    if (!gameMap.isWall(tileX, tileY + 1)) {
      if (facesLeft()) {
        setState(DropLeft, 30, false);
      }
      else {
        setState(DropRight, 30, false);
      }
      // Count the distance fallen:
      fallCount++;
      return;
    }

    // Clear indicator:
    indicator.clear();
    indicator.setActive(false);

    // Land, unless the fall was too long:
    if (fallCount <= 8 && (fallCount <= 4 || stamina > 50)) {
      if (facesLeft())
        setState(LandLeft, 80, false);
      else
        setState(LandRight, 80, false);

      // Subtract stamina for a long fall:
      if (fallCount > 4)
        stamina -= 50;
    }
    else {
      die();
    }
    fallCount = 0;
  }


  /**
   * Makes the hero crouch, or drop over the ledge in front of it when there is a long way down.
   */
  private void handleLedge(GameMap gameMap, short tileX, short tileY) {

    if (facesLeft()) {
      if (gameMap.jumpLengthLeft(tileX, tileY) > 3) {
        setState(DropLedgeLeft, 110, false);
        return;
      }
      setState(CrouchLeft, 700, true);
      return;
    }
    if (gameMap.jumpLengthRight(tileX, tileY) > 3) {
      setState(DropLedgeRight, 110, false);
      return;
    }
    setState(CrouchRight, 700, true);
  }

  /**
   * Starts a jump upwards; a higher jump is used when a high ledge is in front of the hero.
   */
  private void handleObstacle(GameMap gameMap, short tileX, short tileY) {

    if (gameMap.hasHatchAbove(tileX, tileY)) {
      if (facesLeft())
        setState(HatchLeft, 110, false);
      else
        setState(HatchRight, 110, false);
      return;
    }
    if (facesLeft()) {
      if ((ledgeHeight = gameMap.climbHeightLeft(tileX, tileY)) > 3) {
        setState(HighJumpLeft, 80, false);
        return;
      }
      setState(JumpUpLeft, 80, false);
      return;
    }
    if ((ledgeHeight = gameMap.climbHeightRight(tileX, tileY)) > 3) {
      setState(HighJumpRight, 80, false);
      return;
    }
    setState(JumpUpRight, 80, false);
  }

  /**
	 * Checks which side the hero is facing in the current state.
	 * @return true if the character is facing to the left; false otherwise
	 */
  public final boolean facesLeft() {
    return (state % 2 == 0);
  }

  /**
	 * Applies state changes to the hero, depending on the current position of controller.
	 * @param elapsedTime the amount of time, in milliseconds, to update the character with
     * @param l flag denoting whether left is pressed
     * @param r flag denoting whether right is pressed
     * @param u flag denoting whether up is pressed
     * @param d flag denoting whether down is pressed
     * @param f flag denoting whether fire is pressed
	 */
  public final void update(int elapsedTime, boolean l, boolean r, boolean u, boolean d, boolean f) {
    super.update(elapsedTime);
    indicator.tick(elapsedTime);
    GameMap gameMap = (GameMap)map;
    short tileX = getTileX();
    short tileY = getTileY();

    // Add blinking status for making the hero invulnerable:
    if (blinking) {
      blinkTimer += elapsedTime;
      if (blinkTimer > 60) {
        visible = !visible;
        blinkTimer -= 60;
        blinkCount++;
      }
      if (blinkCount == 20) {
        visible = true;
        blinking = false;
        blinkCount = 0;
        blinkTimer = 0;
      }
    }

    // Keep the bobbing shield rolling
    bobTimer += elapsedTime;
    if (bobTimer >= 80) {
      bobTimer = 0;
      if (bobbingDown)
        bobOffset += 2;
      else
        bobOffset -= 2;
      if (Math.abs(bobOffset) > 4)
        bobbingDown = !bobbingDown;
    }

    // Check the locating ring status:
    if (ringTimer > 0) {
      int delta = 360 * elapsedTime / 1000;
      if (delta < 1)
        delta = 1;
      ringAngle += delta;
      if (ringAngle > 360)
        ringAngle -= 360;
      ringTimer -= elapsedTime;
      if (ringTimer < 0)
        ringTimer = 0;
    }

    // Check for state changes depending on control status:
    switch (state) {

    case WalkLeft: // Walking left
      if (l)
        planLeftMove(gameMap, tileX, tileY);
      else
        setState(SlideLeft, 80, false);
      break;
    case WalkRight: // Walking right
      if (r)
        planRightMove(gameMap, tileX, tileY);
      else
        setState(SlideRight, 80, false);
      break;
    case StandLeft: // Standing facing left
      if (l) {
        planLeftMove(gameMap, tileX, tileY);
      }

      // Turn around:
      else if (r) {
        setState(StandRight, 700, true);
        shielded = gameMap.climbHeightRight(tileX, tileY) > 3 || gameMap.hasHatchAbove(tileX, tileY);
      }
      else if (u) {
        handleObstacle(gameMap, tileX, tileY);
      }
      else if (d) {
        handleLedge(gameMap, tileX, tileY);
      }

      // Shoot when the gun is selected and holding ammo, otherwise punch:
      else if (f) {
        if (gameMap.isGunSelected()) {
          if (gameMap.ammo > 0)
            setState(ShootLeft, 200, false);
        }
        else {
          setState(PunchLeft, 80, false);
        }
      }
      break;
    case StandRight: // Standing facing right
      if (r) {
        planRightMove(gameMap, tileX, tileY);
      }

      // Turn around:
      else if (l) {
        setState(StandLeft, 700, true);
        shielded = gameMap.climbHeightLeft(tileX, tileY) > 3 || gameMap.hasHatchAbove(tileX, tileY);
      }
      else if (u) {
        handleObstacle(gameMap, tileX, tileY);
      }
      else if (d) {
        handleLedge(gameMap, tileX, tileY);
      }

      // Shoot when the gun is selected and holding ammo, otherwise punch:
      else if (f) {
        if (gameMap.isGunSelected()) {
          if (gameMap.ammo > 0)
            setState(ShootRight, 200, false);
        }
        else {
          setState(PunchRight, 80, false);
        }
      }
      break;
    case CrouchLeft: // Crouching facing left
      if (!d)
        setState(StandLeft, 700, true);
      break;
    case CrouchRight: // Crouching facing right
      if (!d)
        setState(StandRight, 700, true);
      break;
    case JumpUpLeft: // Jumping up facing left
    case DropLeft: // Falling facing left

      // Grab a ledge on the left when up is pressed:
      if (u) {
        if (gameMap.isLedgeRight(tileX - 1, tileY - 3)) {
          if (gameMap.jumpLengthRight(tileX - 1, tileY - 3 - 1) > 3) {
            fallCount = 0;
            setState(ReachLedge, 700, true);
            shielded = true;
          }
        }
        else if (gameMap.isLedgeRight(tileX - 1, tileY - 3 + 1)) {
          if (gameMap.jumpLengthRight(tileX - 1, tileY - 3) > 3) {
            y += gameMap.tileHeight(1);
            fallCount = 0;
            setState(ReachLedge, 700, true);
            shielded = true;
          }
        }
        else if (gameMap.isLedgeRight(tileX - 1, tileY - 3 + 2)
            && gameMap.jumpLengthRight(tileX - 1, tileY - 3 + 1) > 3) {
          y += gameMap.tileHeight(1) << 1;
          fallCount = 0;
          setState(ReachLedge, 700, true);
          shielded = true;
        }
      }
      break;
    case JumpUpRight: // Jumping up facing right
    case DropRight: // Falling facing right

      // Grab a ledge on the right when up is pressed:
      if (u) {
        if (gameMap.isLedgeLeft(tileX + 1, tileY - 3)) {
          if (gameMap.jumpLengthLeft(tileX + 1, tileY - 3 - 1) > 3) {
            fallCount = 0;
            setState(ReachLedgeRight, 700, true);
            shielded = true;
          }
        }
        else if (gameMap.isLedgeLeft(tileX + 1, tileY - 3 + 1)) {
          if (gameMap.jumpLengthLeft(tileX + 1, tileY - 3) > 3) {
            y += gameMap.tileHeight(1);
            fallCount = 0;
            setState(ReachLedgeRight, 700, true);
            shielded = true;
          }
        }
        else if (gameMap.isLedgeLeft(tileX + 1, tileY - 3 + 2)
            && gameMap.jumpLengthLeft(tileX + 1, tileY - 3 + 1) > 3) {
          y += gameMap.tileHeight(1) << 1;
          fallCount = 0;
          setState(ReachLedgeRight, 700, true);
          shielded = true;
        }
      }
      break;
    case ReachLedge: // Hanging from a ledge facing left

      // Climb up or let go:
      if (u) {
        setState(ClimbLedge, 110, false);
      }
      else if (d) {
        handleFall(gameMap, tileX, tileY);
      }
      break;
    case ReachLedgeRight: // Hanging from a ledge facing right

      // Climb up or let go:
      if (u) {
        setState(ClimbLedgeRight, 110, false);
      }
      else if (d) {
        handleFall(gameMap, tileX, tileY);
      }
      break;
    }

    // State changes for animations that have finished:
    if (!motion.idle) {
      switch (state) {
      case FireLeft: // Shot facing left
        setState(LowerGunLeft, 200, false);
        return;
      case FireRight: // Shot facing right
        setState(LowerGunRight, 200, false);
        return;
      case JumpUpLeft:
      case JumpUpRight:
        handleFall(gameMap, tileX, tileY);
        return;
      case SlideLeft:
      case StepUpLeft:
      case StepDownLeft:
        if (l) {
          planLeftMove(gameMap, tileX, tileY);
          return;
        }
        setState(StandLeft, 700, true);
        return;
      case SlideRight:
      case StepUpRight:
      case StepDownRight:
        if (r) {
          planRightMove(gameMap, tileX, tileY);
          return;
        }
        setState(StandRight, 700, true);
        return;
      case HighJumpLeft: // High jump facing left
        if (ledgeHeight == 5) {
          setState(JumpLeftLedge, 80, false);
          return;
        }
        if (ledgeHeight == 6) {
          setState(JumpPeakLedge, 80, false);
          return;
        }
        setState(ReachLedge, 700, true);
        shielded = true;
        return;
      case HighJumpRight: // High jump facing right
        if (ledgeHeight == 5) {
          setState(JumpRightLedge, 80, false);
          return;
        }
        if (ledgeHeight == 6) {
          setState(JumpPeakRightLedge, 80, false);
          return;
        }
        setState(ReachLedgeRight, 700, true);
        shielded = true;
        return;
      case DropLedgeLeft:
      case JumpRightLedge:
      case JumpPeakRightLedge:
        setState(ReachLedgeRight, 700, true);
        shielded = true;
        return;
      case DropLedgeRight:
      case JumpLeftLedge:
      case JumpPeakLedge:
        setState(ReachLedge, 700, true);
        shielded = true;
        return;
      case DropLeft:
      case DropRight:
      case HurtLeft:
      case HurtRight:
        handleFall(gameMap, tileX, tileY);
        return;
      case DeathLeft:
      case DeathRight:

        // Disable stamina so character can't return:
        stamina = 0;
        return;
      case PunchLeft: // Punching to the left
        setState(PunchLowerLeft, 80, false);
        gameMap.damageEnemies(-1, tileX, tileY);
        return;
      case PunchRight: // Punching to the right
        setState(PunchLowerRight, 80, false);
        gameMap.damageEnemies(1, tileX, tileY);
        return;
      case ShootLeft: // Shooting to the left
        setState(FireLeft, 200, false);
        gameMap.damageEnemies(-1, tileX, tileY);
        if (Game.isSfxEnabled()) {
          Game.sfxPlayer.play(0, 1);
          return;
        }
        break;
      case ShootRight: // Shooting to the right
        setState(FireRight, 200, false);
        gameMap.damageEnemies(1, tileX, tileY);
        if (Game.isSfxEnabled()) {
          Game.sfxPlayer.play(0, 1);
          return;
        }
        break;
      case HatchLeft:
      case HatchRight:

        // Place the hero on the ground above and land:
        placeAt(tileX, gameMap.findGroundAbove(tileX, tileY) - 1);
        if (facesLeft()) {
          setState(LandLeft, 80, false);
          return;
        }
        setState(LandRight, 80, false);
        return;
      default: // Any other state, stand facing the current side
        if (facesLeft()) {
          setState(StandLeft, 700, true);
          return;
        }
        setState(StandRight, 700, true);
        break;
      }
    }
  }

  /**
   * Decrements the hero's stamina by the given factor.  If the hero has no more stamina than the factor, the
   * hero dies.
   * @param factor the number that will be subtracted from the current stamina
   * @param direction the direction of the hit; a positive value plays the left-facing hurt animation
   */
  public final void useStamina(int factor, int direction) {
    if (stamina > factor) {
      stamina -= factor;
      blinking = true;

      // Knock the hero back:
      if (direction > 0)
        setState(HurtLeft, 80, false);
      else
        setState(HurtRight, 80, false);
      return;
    }

    // Kill the character if it gets hit when low on life:
    die();
  }

  /**
   * Gets the horizontal offset for the hero's facing direction.
   * @return -32 when the hero faces left; 32 otherwise
   */
  public final short getOffsetX() {
    if (facesLeft())
      return -32;
    return 32;
  }

  /**
   * Gets the vertical offset for the hero's current state.
   * @return the offset for the current state, or 0 for states without one
   */
  public final short getFootOffset() {
    switch (state) {
    case WalkLeft:
    case WalkRight:
    case StandLeft:
    case StandRight:
    case FireLeft:
    case FireRight:
    case JumpUpLeft:
    case JumpUpRight:
    case SlideLeft:
    case SlideRight:
    case HighJumpLeft:
    case HighJumpRight:
    case ClimbLedge:
    case ClimbLedgeRight:
    case LandLeft:
    case LandRight:
    case PunchLowerLeft:
    case PunchLowerRight:
    case PunchLeft:
    case PunchRight:
    case ShootLeft:
    case ShootRight:
    case LowerGunLeft:
    case LowerGunRight:
    case StepUpLeft:
    case StepUpRight:
    case JumpStairs:
    case JumpStairsRight:
    case ReachLedgeStairs:
    case ReachLedgeStairsRight:
    case StepDownLeft:
    case StepDownRight:
    case JumpPeak:
    case JumpPeakRight:
    case FallLeft:
    case FallRight:
    case JumpLeftLedge:
    case JumpRightLedge:
    case JumpPeakLedge:
    case JumpPeakRightLedge:
        offsetCache = -32;
        return offsetCache;

    case CrouchLeft:
    case CrouchRight:
    case DropLedgeLeft:
    case DropLedgeRight:
    case DropLeft:
    case DropRight:
        offsetCache = 32;
        return offsetCache;
    }
    return 0;
  }

  /**
   * Checks whether the character is currently crouching or not.
   * @return true if the character is in one of the crouching states
   */
  public final boolean isCrouching() {
    return state == CrouchLeft || state == CrouchRight;
  }

  /**
   * Shows the locating ring around the Hero for an extended period of time.
   */
  public final void activateRing() {
    ringTimer = 10000;
  }

  /**
   * Checks whether the locating ring is currently shown or not.
   * @return true if the character has a ring
   */
  public final boolean isRinging() {
    return ringTimer > 0;
  }

  /**
   * Moves the character to a given position.  Unlike moveTo(), the function doesn't do any collision tests, it
   * simply moves the character to a given position.
   * @param x the x-coordinate of the destination
   * @param y the y-coordinate of the destination
   */
  public final void setPosition(int x, int y) {
    this.x = (short)x;
    this.y = (short)y;
  }

  /**
   * Checks whether the Hero is alive and not recovering from a hit.
   * @return true if the character has stamina, is not dying and is not blinking; false otherwise
   */
  public final boolean isReady() {
    return stamina > 0 && state != DeathLeft && state != DeathRight && !blinking;
  }

  /**
   * Gives the Hero some stamina.  If the final amount gives it more than its maximum, it adjusts the figure
   * to reflect this.
   * @param amount the number of units of life to be added to the character
   */
  public final void addStamina(int amount) {
    stamina += amount;
    if (stamina > 100)
      stamina = 100;
  }


  /**
   * The AnimationData class holds the frame indexes and speeds used to animate a single action of the Hero.
   */
  private static final class AnimationData {
    public byte[] primary = null;
    public byte[] secondary = null;
    public byte[] tertiary = null;
    public byte dx = 0;
    public byte dy = 0;
  }

}
