/*
 * Enemy actor whose animation frames and animation table are static and shared by every instance:
 * loadAnimations fills them once, the constructor copies them into Actor fields, and release drops
 * them. On each update where motion is not idle, a state machine picks the next animation from the
 * current state and the walkable tiles beside the mob. Kinds 7 to 9 then attack when the game
 * reports a hit: kind 7 only near, kind 8 near or far, and kind 9 can also throw vertically on a
 * cooldown. hurtLeft and hurtRight switch to hurt or death animations.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

final public class Mob extends Actor {
	/**
	 * Counts down by the update interval and is reset to 4000 only when kind 9 starts a throw, so
	 * it can sit far below zero while nothing is above or below the mob.
	 */
	private int throwTimer;
	private static Frame[] frames = null;
	private static Hashtable animations = null;
	public short kind = 0;
	public short hp = 0;

	/**
	 * Entry stored in the animation table.
	 */
	static final class Animation {
		/**
		 * Positions in the shared frames array, one per animation step.
		 */
		public byte[] frameIds = null;
		/**
		 * Per-frame offsets set only by the array form of addAnimation; when they are null, the
		 * entry uses the fixed step in dx and dy instead.
		 */
		public byte[] xs = null;
		public byte[] ys = null;
		public byte dx = 0;
		public byte dy = 0;
	}

	public Mob(GameMap gameMap, Tilemap tilemap, short kind) {
		super(gameMap);
		this.setTilemap(tilemap);
		this.kind = kind;
		throwTimer = 4000;

		// Kind 9 starts with 75 health and kinds 7 and 8 with 50. Any other kind keeps 0, which
		// hurtLeft and hurtRight treat as out of health.
		switch (this.kind) {
		case 9:
			this.hp = 75;
			break;
		case 8:
		case 7:
			this.hp = 50;
			break;
		}

		// Animation data is shared by all mobs
		super.frameSet = frames;
		super.animationMap = animations;
		super.boxSize = 33;
	}

	public final void land() {
		// Moves the mob down one tile and restarts state 0.
		this.placeAt(super.getTileX(), (short) (super.getTileY() + 1));
		this.setState(0, 160, false);
	}

	/**
	 * Stores the entry under its state number, replacing any earlier entry with the same key.
	 */
	private static void addAnimation(final int key, final byte[] frameIds, final byte dx, final byte dy) {
		try {
			// Lazy create
			if (animations == null) {
				animations = new Hashtable();
			}

			Animation o = new Animation();
			o.frameIds = frameIds;
			o.dx = dx;
			o.dy = dy;
			o.xs = null;
			o.ys = null;
			animations.put(new Integer(key), o);
		} catch (Exception e) {
			Log.error("Mob::addAnimation = " + e);
		}
	}

	/**
	 * Animation with per-frame offsets in xs and ys instead of a fixed step; these must be the
	 * same length as frameIds.
	 */
	private static void addAnimation(final int key, final byte[] frameIds, final byte[] xs, final byte[] ys) {
		try {
			// Lazy create
			if (animations == null) {
				animations = new Hashtable();
			}

			Animation o = new Animation();
			o.frameIds = frameIds;
			o.xs = xs;
			o.ys = ys;
			o.dx = 0;
			o.dy = 0;
			animations.put(new Integer(key), o);
		} catch (Exception e) {
			Log.error("Mob::addAnimation = " + e);
		}
	}

	public static final void release() {
		frames = null;
		animations = null;
	}

	public static final void loadAnimations() throws Exception {
		// Loads only once; after release has nulled frames, the next call rebuilds everything.
		if (frames != null) {
			return;
		}

		FrameReader frameReader = new FrameReader();

		// addKey returns the slot each key takes in the array that buildImages returns, and those
		// slots become the frame ids. Repeated keys, such as 36 in state 12, each get their own
		// slot.
		addAnimation(4, new byte[] {
			(byte) frameReader.addKey(0)
			, (byte) frameReader.addKey(2)
		}, (byte) 0, (byte) 0);
		addAnimation(5, new byte[] {
			(byte) frameReader.addKey(1)
			, (byte) frameReader.addKey(5)
		}, (byte) 0, (byte) 0);
		addAnimation(6, new byte[] {
			(byte) frameReader.addKey(3)
			, (byte) frameReader.addKey(4)
		}, (byte) 0, (byte) 0);
		addAnimation(7, new byte[] {
			(byte) frameReader.addKey(6)
			, (byte) frameReader.addKey(7)
		}, (byte) 0, (byte) 0);
		addAnimation(8, new byte[] {
			(byte) frameReader.addKey(0)
			, (byte) frameReader.addKey(8)
			, (byte) frameReader.addKey(9)
			, (byte) frameReader.addKey(10)
		}, (byte) 0, (byte) 0);
		addAnimation(9, new byte[] {
			(byte) frameReader.addKey(1)
			, (byte) frameReader.addKey(14)
			, (byte) frameReader.addKey(15)
			, (byte) frameReader.addKey(16)
		}, (byte) 0, (byte) 0);
		addAnimation(10, new byte[] {
			(byte) frameReader.addKey(11)
			, (byte) frameReader.addKey(12)
			, (byte) frameReader.addKey(13)
		}, (byte) 0, (byte) 0);
		addAnimation(11, new byte[] {
			(byte) frameReader.addKey(17)
			, (byte) frameReader.addKey(18)
			, (byte) frameReader.addKey(19)
		}, (byte) 0, (byte) 0);
		// States 0 and 2 carry a step of +4 on x, and states 1 and 3 a step of -4; update
		// alternates 0/2 or 1/3 while the side the mob faces stays walkable.
		addAnimation(0, new byte[] {
			(byte) frameReader.addKey(26)
			, (byte) frameReader.addKey(27)
		}, (byte) 4, (byte) 0);
		addAnimation(2, new byte[] {
			(byte) frameReader.addKey(28)
			, (byte) frameReader.addKey(29)
		}, (byte) 4, (byte) 0);
		addAnimation(1, new byte[] {
			(byte) frameReader.addKey(30)
			, (byte) frameReader.addKey(31)
		}, (byte) -4, (byte) 0);
		addAnimation(3, new byte[] {
			(byte) frameReader.addKey(32)
			, (byte) frameReader.addKey(33)
		}, (byte) -4, (byte) 0);

		addAnimation(12, new byte[] {
			(byte) frameReader.addKey(1)
			, (byte) frameReader.addKey(36)
			, (byte) frameReader.addKey(36)
			, (byte) frameReader.addKey(36)
			, (byte) frameReader.addKey(36)
		}, (byte) 0, (byte) 0);
		addAnimation(13, new byte[] {
			(byte) frameReader.addKey(0)
			, (byte) frameReader.addKey(34)
			, (byte) frameReader.addKey(34)
			, (byte) frameReader.addKey(34)
			, (byte) frameReader.addKey(34)
		}, (byte) 0, (byte) 0);

		// The second frame of states 14 and 15 is offset by 2 on y.
		addAnimation(14, new byte[] {
			(byte) frameReader.addKey(36)
			, (byte) frameReader.addKey(37)
		}, new byte[] {
			0
			, 0
		}, new byte[] {
			0
			, 2
		});
		addAnimation(15, new byte[] {
			(byte) frameReader.addKey(34)
			, (byte) frameReader.addKey(35)
		}, new byte[] {
			0
			, 0
		}, new byte[] {
			0
			, 2
		});

		addAnimation(16, new byte[] {
			(byte) frameReader.addKey(0)
			, (byte) frameReader.addKey(20)
			, (byte) frameReader.addKey(21)
			, (byte) frameReader.addKey(22)
		}, (byte) 0, (byte) 0);
		addAnimation(17, new byte[] {
			(byte) frameReader.addKey(1)
			, (byte) frameReader.addKey(23)
			, (byte) frameReader.addKey(24)
			, (byte) frameReader.addKey(25)
		}, (byte) 0, (byte) 0);

		// If buildImages fails it returns null, which leaves frames null, so a later call repeats
		// the whole load.
		frames = frameReader.buildImages();
	}

	public final void paint(Graphics g) {
		super.paint(g);

		// Display health bar
		if (state == 13 || state == 12) {
			// During motion phases 1 and 3, a block sprite is also drawn at the mob's top-left.
			if (motion.phase == 1 || motion.phase == 3) {
				GameMap.getBlockSprite().draw(g, super.left, super.top, (Graphics.LEFT | Graphics.TOP));
			}

			final int BAR_WIDTH = 26;
			final int BAR_HEIGHT = 3;

			g.setColor(0xffff00); // yellow
			// The 26 by 3 outline is centred on the midpoint of left and right and sits just above
			// top; for example, left 100 and right 132 give x = 116 - 13 = 103.
			g.drawRect(((super.right + super.left) >> 1) - (BAR_WIDTH / 2), super.top - BAR_HEIGHT, BAR_WIDTH, BAR_HEIGHT);

			if (this.hp >= 0) {
				// Kinds other than 7 to 9 use 50, which matches the starting health the
				// constructor sets.
				int maxHp = 50;
				switch (this.kind) {
				case 9:
					maxHp = 75;
					break;
				case 8:
				case 7:
					maxHp = 50;
					break;
				}

				g.setColor(0xff0000); // red
				// The fill is inset by one pixel and scaled to 25 pixels; for example, kind 9 with
				// hp 30 gives 25 * 30 / 75 = 10 pixels, and hp 0 draws nothing.
				g.fillRect(((super.right + super.left) >> 1) - (BAR_WIDTH / 2) + 1, super.top - BAR_HEIGHT + 1, (BAR_WIDTH - 1) * this.hp / maxHp, BAR_HEIGHT - 1);
			}
		}
	}

	/**
	 * True while the mob has health left and plays one of the animations 0 to 3.
	 */
	private boolean canMove() {
		if (this.hp < 0) {
			return false;
		}

		switch (state) {
			case 0:
			case 1:
			case 2:
			case 3:
				return true;
		}

		return false;
	}

	public final void update(int interval) {
		super.update(interval);

		// Runs on every update, not only when an attack is possible.
		throwTimer -= interval;

		// Intelligence
		if (!motion.idle) {
			// Use local pointer for faster access
			GameMap game = (GameMap) map;

			// Picks the next animation from the current one. Turning and walking checks that the
			// tile on the side the mob faces can be walked on.
			switch (state) {
				// States 0 and 2 keep heading right, and 1 and 3 keep heading left, while that
				// side is walkable; a blocked side turns the mob around.
				case 0:
					if (game.isWalkable(super.getTileX() + 1, super.getTileY())) {
						setState(2, 160, false);
					} else {
						setState(1, 160, false);
					}
					break;
				case 1:
					if (game.isWalkable(super.getTileX() - 1, super.getTileY())) {
						setState(3, 160, false);
					} else {
						setState(0, 160, false);
					}
					break;
				// There is no break here, so after spawning the effect, state 16 makes the same
				// choice as 2, 6 and 10.
				case 16:
					game.spawnEffect(super.x, super.y, 1);

				case 2:
				case 6:
				case 10:
					if (game.isWalkable(super.getTileX() + 1, super.getTileY())) {
						setState(0, 160, false);
					} else {
						setState(1, 160, false);
					}
					break;
				// There is no break here, so after spawning the effect, state 17 makes the same
				// choice as 3, 7 and 11.
				case 17:
					game.spawnEffect(super.x, super.y, -1);

				case 3:
				case 7:
				case 11:
					if (game.isWalkable(super.getTileX() - 1, super.getTileY())) {
						setState(1, 160, false);
					} else {
						setState(0, 160, false);
					}
					break;
				// Attack states call nudgePlayer once (20 with 3 or -3 for the near attacks 4 and
				// 5, 30 with 5 or -5 for the far attacks 8 and 9), then move to 6, 7, 10 or 11,
				// which return to walking on the next pass.
				case 4:
					game.nudgePlayer(20, super.getTileX(), super.getTileY(), 3, true);
					setState(6, 200, false);
					break;
				case 5:
					game.nudgePlayer(20, super.getTileX(), super.getTileY(), -3, true);
					setState(7, 200, false);
					break;
				case 8:
					game.nudgePlayer(30, super.getTileX(), super.getTileY(), 5, false);
					setState(10, 200, false);
					break;
				case 9:
					game.nudgePlayer(30, super.getTileX(), super.getTileY(), -5, false);
					setState(11, 200, false);
					break;
			// Hurt state 12, set by hurtLeft, resumes leftward, and 13 resumes rightward, turning
			// if that side is blocked.
			case 12:
				if (game.isWalkable(super.getTileX() - 1, super.getTileY())) {
					setState(1, 160, false);
				} else {
					setState(0, 160, false);
				}
				break;
			case 13:
				if (game.isWalkable(super.getTileX() + 1, super.getTileY())) {
					setState(0, 160, false);
				} else {
					setState(1, 160, false);
				}
				break;
			}

			// canMove sees the state this update has just set, so attacks start only from the
			// movement states 0 to 3 and replace them; each return skips the checks after it.
			if (this.canMove() && game.isActive()) {
				switch (this.kind) {
				case 7: {
					int hit = game.getHorizontalHit(super.getTileX(), super.getTileY(), 3);
					if (hit > 0) {
						this.playHitRight();
						return;
					}
					if (hit < 0) {
						this.playHitLeft();
						return;
					}
					break;
				}

				case 8: {
					int hit = game.getHorizontalHit(super.getTileX(), super.getTileY(), 3);
					if (hit > 0) {
						this.playHitRight();
						return;
					}
					if (hit < 0) {
						this.playHitLeft();
						return;
					}

					int farHit = game.getHorizontalHit(super.getTileX(), super.getTileY(), 5);
					if (farHit > 0) {
						this.playFarHitRight();
						return;
					}
					if (farHit < 0) {
						this.playFarHitLeft();
						return;
					}
					break;
				}

				case 9: {
					int hit = game.getHorizontalHit(super.getTileX(), super.getTileY(), 3);
					if (hit > 0) {
						this.playHitRight();
						return;
					}
					if (hit < 0) {
						this.playHitLeft();
						return;
					}

					int farHit = game.getHorizontalHit(super.getTileX(), super.getTileY(), 5);
					if (farHit > 0) {
						this.playFarHitRight();
						return;
					}
					if (farHit < 0) {
						this.playFarHitLeft();
						return;
					}

					int verticalHit = game.getVerticalHit(super.getTileX(), super.getTileY());
					// A throw needs both a vertical hit and an elapsed cooldown; the sign of the
					// hit picks 16 or 17, whose next update spawns an effect with direction 1 or
					// -1.
					if (verticalHit != 0 && throwTimer <= 0) {
						throwTimer = 4000;

						if (verticalHit > 0) {
							this.setState(16, 200, false);
						} else {
							this.setState(17, 200, false);
						}
						return;
					}
					break;
				}
				}
			}
		}
	}

	private void playHitLeft() {
		setState(5, 200, false);
	}

	private void playHitRight() {
		setState(4, 200, false);
	}

	private void playFarHitLeft() {
		setState(9, 200, false);
	}

	private void playFarHitRight() {
		setState(8, 200, false);
	}

	/**
	 * Only kinds 7 to 9 react. With health left the mob plays 13, which shows the bar; otherwise
	 * it plays 15 and drops a pickup.
	 */
	public final void hurtRight() {
		switch (this.kind) {
		case 9:
		case 8:
		case 7:
			if (hp <= 0) {
				setState(15, 150, false);
				((GameMap) map).dropPickup(x, y);
			} else {
				setState(13, 200, false);
			}
			break;
		}
	}

	public final void hurtLeft() {
		// Mirror of hurtRight: state 12 with health left, otherwise 14 plus a pickup.
		switch (this.kind) {
		case 9:
		case 8:
		case 7:
			if (hp <= 0) {
				setState(14, 150, false);
				((GameMap) map).dropPickup(x, y);
			} else {
				setState(12, 200, false);
			}
			break;
		}
	}

	/**
	 * Returns true for every call, whatever the arguments.
	 */
	public final boolean isHittable(int playerIsOnRight, short mobBoundLeft, short mobBoundRight) {
		return true;
	}
}
