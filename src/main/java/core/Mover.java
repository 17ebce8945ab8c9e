/*
 * A command with two opposite directions, used by PanController.
 */
package core;

public interface Mover {
    void forward();

    void backward();
}
