/*
 * Diagnostic hooks whose bodies all do nothing. begin always returns one shared instance, and
 * startTimer returns zero. Callers can therefore place the stage and timer calls throughout
 * processing, and nothing is measured or stored.
 */
package com.Renvolin.TwistSpaceTechnology.common.modularizedMachine.bottledChaos.processing;

/** 负载诊断钩子，正常构建中没有逐 tick 记录成本。 */
public final class BottledChaosDiagnostics {

    public static final boolean ENABLED = false;
    /**
     * The single instance that begin hands back, so no object is created for each processing run.
     */
    private static final BottledChaosDiagnostics DISABLED = new BottledChaosDiagnostics();

    private long started;
    private long setup;
    private long prepareStart;
    private long prepared;
    private long fitted;
    private long recovered;
    private long checked;
    private long probeNs;
    private long sourceNs;
    private long matchNs;
    private long inputNs;
    private long targetPassNs;
    private int probes;
    private int sources;
    private int targetPasses;
    private int targetExtensions;
    private int shortProbes;
    private int shortExtensions;
    private double shortBefore;
    private double shortAfter;

    public static BottledChaosDiagnostics begin() {
        return DISABLED;
    }

    /**
     * Returns 0 instead of a clock reading, so every start value later passed to sourceChecked,
     * inputsCollected, inputsMatched, probed or targetsChecked is zero.
     */
    public long startTimer() {
        return 0L;
    }

    public void setupComplete() {}

    public void prepareStarted() {}

    public void prepared() {}

    public void fitted() {}

    public void recovered() {}

    public void outputsChecked() {}

    public void sourceChecked(long start) {}

    public void inputsCollected(long start) {}

    public void inputsMatched(long start) {}

    public void probed(long start) {}

    public void targetsChecked(long start) {}

    public void targetsExtended() {}

    public void shortCorrectionStarted(double share) {}

    public void shortProbed() {}

    public void shortExtended(double share) {}

    public void finish(int entry, int ticks, long eut) {}
}
