package W0;

/** The transport runtime: the event (wall) clock, the uptime clock and the scheduler of uploads. */
public final class r_2 implements q_2 {
    public final e1.c_2 a;
    public final e1.c_2 b;
    public final a1.c_2 c;

    public r_2(e1.c_2 eventClock, e1.c_2 uptimeClock, a1.c_2 scheduler) {
        this.a = eventClock;
        this.b = uptimeClock;
        this.c = scheduler;
    }
}
