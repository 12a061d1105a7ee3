package unnamed;

/**
 * A small looping animation drawn over the hero while active: frame runs from first to last,
 * one step per frame time.
 */
public final class Indicator {
    public boolean active;
    public int frame;
    private int first;
    private int last;
    private int frameTime;
    private int timer;

    public void configure(int first, int last, int frameTime) {
        this.first = first;
        this.last = last;
        this.frameTime = frameTime;
        clear();
    }

    public void tick(int time) {
        if (!active) return;
        timer += time;
        while (timer >= frameTime) {
            timer -= frameTime;
            frame = frame >= last ? first : frame + 1;
        }
    }

    public void clear() {
        frame = first;
        timer = 0;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
