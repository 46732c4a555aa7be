package game;

import game.quest.Quest;

/** A quest accepted (kind 0) or completed (kind 1), shown by the world's quest dialog. */
public final class QuestEvent {

    public Quest quest;
    public int kind;
    public Quest nextQuest;
}
