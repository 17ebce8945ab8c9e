/*
 * Mover that changes the scene zoom by 30 times the clock's elapsed time: positive for forward and
 * negative for backward.
 */
package core;

final class RotationStepper implements Mover {

    private RevolverEngine engine;

    RotationStepper(RevolverEngine engine) {
        this.engine = engine;
    }

    public final void forward() {
        engine.scene.zoomBy(30D * engine.clock.elapsed());
    }

    public final void backward() {
        engine.scene.zoomBy(-30D * engine.clock.elapsed());
    }

}
