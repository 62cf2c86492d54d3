package com.syvonia.accessibility.overlay;

/**
 * Posted by CountdownWindow.show; it hides the countdown when its duration ends.
 */
final class HideTask implements Runnable {

    private final CountdownWindow owner;

    private HideTask(CountdownWindow owner) {
        this.owner = owner;
    }

    static Runnable create(CountdownWindow owner) {
        return new HideTask(owner);
    }

    @Override
    public void run() {
        this.owner.hide();
    }
}
