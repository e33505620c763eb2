/*
 * Replaces RxJava's computation scheduler with a TestScheduler and Android's main-thread scheduler
 * with trampoline. RxTimeUtils' ticks therefore run only when the test advances the clock, and on
 * the test's thread. The test starts two tickers and cancels, expecting no ticks from the first.
 * It then starts a ticker and a 500 ms timer and advances one second before cancelling.
 */
package zenmeto.com.xhbizlib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** The shared ticker: a ticker started anew, or a timer started beside it, leaves cancel() able to stop it. */
public class RxTimeUtilsTest {

    private final TestScheduler clock = new TestScheduler();

    @Before
    public void useTestClock() {
        // Each lookup of the computation scheduler gets this one clock, and interval and timer use
        // that scheduler by default.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // The init hook also covers a main-thread scheduler that is made when RxAndroid first
        // loads.
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void reset() {
        // Cancels before resetting, so no ticker outlives the test's clock.
        RxTimeUtils.cancel();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void cancelStopsTheTickerAfterASecondTickerOrATimer() {
        AtomicInteger first = new AtomicInteger();
        RxTimeUtils.interval(1000, n -> first.incrementAndGet());
        RxTimeUtils.interval(1000, n -> { });
        RxTimeUtils.cancel();
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        // Zero ticks: even after the second interval call, cancel stopped the first ticker.
        assertEquals(0, first.get());

        AtomicInteger ticks = new AtomicInteger();
        AtomicInteger timer = new AtomicInteger();
        RxTimeUtils.interval(1000, n -> ticks.incrementAndGet());
        RxTimeUtils.timer(500, n -> timer.incrementAndGet());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        RxTimeUtils.cancel();
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        // In one second the timer fired once at 500 ms and the ticker once at 1000 ms; the 3 s
        // after cancel add nothing.
        assertEquals(1, timer.get());
        assertEquals(1, ticks.get());
    }
}
