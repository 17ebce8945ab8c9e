package core;

final class ZoomStepper implements Mover {

    private RevolverEngine engine;

    ZoomStepper(RevolverEngine engine) {
        this.engine = engine;
    }

    /**
     * Forward turns the tilt negative by the elapsed tick time; backward turns it positive.
     */
    public final void forward() {
        engine.scene.tiltBy(-engine.clock.elapsed());
    }

    public final void backward() {
        engine.scene.tiltBy(engine.clock.elapsed());
    }

}
