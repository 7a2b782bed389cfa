package com.zalsavo.faar.service.location.filter;

import com.ralrelix.android.util.AndroidUtil;
import com.ralrelix.internal.InternalUtils;
import com.ralrelix.logging.ErrorLogger;

/**
 * A timer for instrumenting filter cycles
 *
 */
public class CycleTimer
{

  private static final ErrorLogger logger =
    InternalUtils.createNamedLogger(CycleTimer.class.getName());

  private final AndroidUtil clock;

  /**
   * Only meaningful after markCycleStart has run.
   */
  private long startTime;
  private long cycleCount = 0L;
  private long totalTime = 0L;

  /**
   * Construct from services
   *
   * @param clock
   */
  public CycleTimer(AndroidUtil clock)
  {
    this.clock = clock;
  }

  /**
   * Mark the start time of a cycle
   */
  public final void markCycleStart()
  {
    this.startTime = this.clock.currentTimeMillis();
    this.cycleCount += 1L;
  }

  /**
   * End the cycle and log the information
   */
  public final void endCycle()
  {
    // Call markCycleStart first. With cycleCount still zero, the average divides a long by zero
    // and throws ArithmeticException.
    long cycleEndTime = this.clock.currentTimeMillis();
    long currentCycleTime = cycleEndTime - this.startTime;
    this.totalTime += currentCycleTime;

    logger.log("Current cycle time: {} sec", currentCycleTime / 1000.0D);
    logger.log("Total cycle count: {}", this.cycleCount);
    // Integer division comes first: 2500 ms over 2 cycles gives 1250, then 1.25 sec. Fractions of
    // a millisecond are dropped.
    logger.log("Average cycle time: {} sec",
      this.totalTime / this.cycleCount / 1000.0D);
  }
}
