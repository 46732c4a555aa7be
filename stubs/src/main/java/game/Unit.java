/* A plain stand-in for the game's battle world, which is not part of this source: a unit placed in the world. */
package game;

public final class Unit {

    int campId;
    int stageId;
    short x;
    short y;
    short direction;
    short type;
    short hp;
    String name;
    byte team;
    byte[] skills;

    public Unit(int campId, int stageId) {
        this.campId = campId;
        this.stageId = stageId;
    }

    public void spawn(short x, short y, short direction, short type, byte flag) {
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.type = type;
    }

    public void setAttributes(short ai, byte kind, byte level, short hp) {
        this.hp = hp;
    }

    public void setName(String name, byte team, boolean boss) {
        this.name = name;
        this.team = team;
    }

    public void setSkills(byte[] skills, byte[] levels) {
        this.skills = skills;
    }
}
