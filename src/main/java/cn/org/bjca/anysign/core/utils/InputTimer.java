package cn.org.bjca.anysign.core.utils;

/**
 * A thread that calls onTimeUp() once the delay has passed without a resetTimer(). It is started
 * once and keeps running: after firing (or pauseTimer) it waits until resetTimer() re-arms it;
 * stopTimer()/cancel() end it for good.
 */
public abstract class InputTimer extends Thread {

    public final int delay;
    //计时起点
    public long startTime;
    //已暂停（已触发或被暂停），等待resetTimer
    public boolean paused;
    //已停止，线程结束
    public boolean stopped;

    public InputTimer(int delayMs) {
        this.delay = delayMs;
        setDaemon(true);
    }

    /** Runs on the timer thread. */
    public abstract void onTimeUp();

    @Override
    public synchronized void start() {
        startTime = System.currentTimeMillis();
        paused = false;
        super.start();
    }

    /** Restarts the countdown from now, and re-arms a paused timer. */
    public synchronized void resetTimer() {
        startTime = System.currentTimeMillis();
        paused = false;
        notifyAll();
    }

    /** Stops firing until the next resetTimer; the thread stays alive. */
    public synchronized void pauseTimer() {
        paused = true;
        notifyAll();
    }

    /** Ends the thread; it never fires again. */
    public synchronized void stopTimer() {
        stopped = true;
        notifyAll();
    }

    public void cancel() {
        stopTimer();
    }

    @Override
    public void run() {
        while (true) {
            synchronized (this) {
                try {
                    while (!stopped) {
                        if (paused) {
                            wait();
                            continue;
                        }
                        long left = startTime + delay - System.currentTimeMillis();
                        if (left <= 0) {
                            break;
                        }
                        wait(left);
                    }
                } catch (InterruptedException e) {
                    stopped = true;
                }
                if (stopped) {
                    return;
                }
                // Paused before firing, so a run of onTimeUp that does not pause fires only once.
                paused = true;
            }
            onTimeUp();
        }
    }
}
