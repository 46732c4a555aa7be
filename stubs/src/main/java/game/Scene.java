/* A plain stand-in for the game's battle world, which is not part of this source: a stage by number. */
package game;

public final class Scene {

    public int number;
    public World world;

    Scene(int number) {
        this.number = number;
        world = new World(number);
    }
}
