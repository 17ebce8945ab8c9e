/*
 * Implements Mover by changing the scene's spin by plus or minus the engine clock's step.
 */
package core;

final class PanController implements Mover {
    private RevolverEngine engine;

    PanController(RevolverEngine engine) {
        this.engine = engine;
    }

    public final void forward() {
        this.engine.scene.adjustSpin(this.engine.clock.getStep());
    }

    public final void backward() {
        this.engine.scene.adjustSpin(-this.engine.clock.getStep());
    }
}
