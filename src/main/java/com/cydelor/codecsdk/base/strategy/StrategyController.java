package com.cydelor.codecsdk.base.strategy;

/**
 * Holds the selection policy of a decoder and switches its mode.
 */
public class StrategyController {
    private final Strategy strategy;

    private StrategyController(Strategy strategy) {
        this.strategy = strategy;
    }

    public static StrategyController create(PtsStrategy strategy) {
        return new StrategyController(strategy);
    }

    public void setMode(int mask) {
        strategy.setMode(mask);
    }
}
