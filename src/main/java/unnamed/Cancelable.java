package unnamed;

/**
 * A stepwise task: process advances one step, and isFinished reports completion.
 */
public interface Cancelable {

    /**
     * Returns true if finished.
     * 
     * @return true if finished
     */
    public boolean isFinished();

    /**
     * Processes the next step.
     * 
     * @param g painter
     */
    public void process(Painter g);
}
