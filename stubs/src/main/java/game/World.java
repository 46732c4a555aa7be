/*
 * A plain stand-in for the game's battle world, which is not part of this source. The stage is
 * a text page: enemies fall to a strike, the stage's reinforcement script runs every frame, and
 * the keys reach the menus, the shop and the quest giver.
 */
package game;

import game.quest.Quest;
import game.quest.QuestManager;
import game.script.ReinforceScript;

import javax.microedition.lcdui.Graphics;

public final class World {

    private static final int STRIKE = 527008;

    public byte mode;
    public QuestEvent questEvent;
    public int unitCount;
    public int campId;
    public int stageId;

    private final Unit[] units = new Unit[15];
    /** Enemy types; 0 once fallen. */
    private final byte[] enemies;
    private int enemiesLeft;
    private int combo;
    private final Battle battle = new Battle();
    private final ReinforceScript script;

    World(int stage) {
        stageId = stage;
        enemies = new byte[PlayerData.difficulty == 0 ? 4 : 6];
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = (byte) (1 + i % 2);
        }
        enemiesLeft = enemies.length;
        script = new ReinforceScript(battle, stage, (short) 12, (short) 13, (short) 14, (byte) 0, (byte) 7, (byte) 3);
        script.enter();
    }

    /** Inside the screen and on the ground line. */
    public boolean isWalkable(short x, short y) {
        return x >= 0 && x < Screen.width && y == battle.groundY;
    }

    public void addUnit(Unit unit) {
        if (unitCount < units.length) {
            units[unitCount++] = unit;
        }
    }

    void run(Graphics g) {
        ResultScreen.tickTime();
        script.timer.tick();
        script.advanceScript();
        script.spawnReinforcements();
        battle.soldiers[0].action = Soldier.IDLE;
        paint(g);
        if (mode == 4) {
            if (InputState.pressed(786944)) {
                mode = 0;
                questEvent = null;
            }
        } else if (enemiesLeft == 0) {
            Game.setState(Game.RESULT);
        } else if (InputState.pressed(STRIKE)) {
            strike();
        } else if (InputState.pressed(262144)) {
            MainMenu.enterMainMenu();
            Game.setState((byte) 4);
        } else if (InputState.pressed(131072)) {
            ShopScreen.open(13);
            Game.setState(Game.SHOP);
        } else if (InputState.pressed(16384)) {
            ShopScreen.open(1);
            Game.setState(Game.SHOP);
        } else if (InputState.pressed(32768)) {
            askQuestGiver();
        }
    }

    private void strike() {
        int i = 0;
        while (enemies[i] == 0) {
            i++;
        }
        int type = enemies[i];
        enemies[i] = 0;
        enemiesLeft--;
        ResultScreen.addKill();
        ResultScreen.updateMaxCombo(++combo);
        QuestManager.advanceKillQuests(type);
    }

    /** The giver's quests for her rank; with none, those of no giver. The first is accepted. */
    private void askQuestGiver() {
        byte rank = (byte) (1 + Affection.totals[0] / 100);
        Quest[] offered = QuestManager.getQuestsForRank((byte) 0, rank);
        if (offered.length == 0) {
            offered = QuestManager.getQuestsForRank((byte) -1, rank);
        }
        if (offered.length == 0) {
            Game.hud.showMessage("没有可接的任务");
        } else {
            QuestManager.acceptQuest(offered[0]);
        }
    }

    private void paint(Graphics g) {
        g.setColor(0x4A1C05);
        g.fillRect(0, 0, Screen.width, Screen.height);
        StringBuffer text = new StringBuffer("\\s1#fff3bb#000000第").append(stageId).append("关\\n\\cfff3bb");
        if (InputState.held(16)) {
            text.append("当前任务：");
            for (int i = 0; i < QuestManager.activeCount; i++) {
                text.append("\\p4").append(QuestManager.activeQuests[i].getObjectiveText());
            }
        } else {
            text.append("敌人：").append(enemiesLeft).append("\\n连击：").append(combo)
                    .append("\\n援军：").append(unitCount);
            if (unitCount > 0) {
                text.append("（").append(units[unitCount - 1].name).append("）");
            }
            text.append("\\n金钱：").append(PlayerData.gold).append("\\p8")
                    .append("5键 攻击　#键 任务\\n*键 商店　按住0 任务列表\\n左软键 菜单　右软键 人物");
        }
        MathUtil.drawWrappedText(g, Screen.font, text.toString(), 16, 16, Screen.width - 32);
        String message = Game.hud.current();
        if (message != null) {
            Painter.drawText(message, Screen.width / 2, 250, 0xFFF3BB, 0x260501, Graphics.TOP | Graphics.HCENTER, 1, g);
        }
        if (mode == 4) {
            Quest quest = questEvent.quest;
            String dialog = questEvent.kind == 0 ? quest.getDetailText() : "\\cfff3bb任务完成：" + quest.getTitle();
            if (questEvent.nextQuest != null) {
                dialog += "\\n\\cfff3bb后续任务：" + questEvent.nextQuest.getTitle();
            }
            Painter.drawRoundPanel(g, 10, 60, 220, 200, TextColor.dialogColors, 4, 4);
            MathUtil.drawWrappedText(g, Screen.font, dialog, 20, 70, 200);
            MathUtil.drawHints(true, false, g, 4, 7);
        }
    }
}
