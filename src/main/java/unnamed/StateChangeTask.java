/*
 * On each update, ticks the context, then by type: type 1 stamps the owner's start time, clears
 * its running and paused flags and calls onEnter; type 2 ticks again and calls onExit; other types
 * only tick.
 */
package unnamed;

final class StateChangeTask extends Task {
    private final StateMachine owner;

    StateChangeTask(StateMachine owner, String name, int type) {
        super(name, type);
        this.owner = owner;
    }

    public final void onUpdate(TickContext context) {
        context.update();
        switch (this.getType()) {
            case 1:
                StateMachine.setStartedAt(this.owner, System.currentTimeMillis());
                StateMachine.setRunning(this.owner, false);
                StateMachine.setPaused(this.owner, false);
                this.owner.onEnter();
                break;
            case 2:
                context.update();
                this.owner.onExit();
                break;
            default:
                break;
        }
    }
}
