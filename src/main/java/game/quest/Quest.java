package game.quest;

import game.ItemRegistry;
import game.TextColor;

/**
 * Quest data record with text-builder methods for display.
 */
public final class Quest {

    /**
     * Quest identifier.
     */
    public short id;

    /**
     * Owner index read from the quest file.
     */
    public short ownerId;

    /**
     * Region index read from the quest file.
     */
    public short regionId;

    /**
     * Quest-giver wife id. Negative values mean no affection reward.
     */
    public short npcId;

    /**
     * Whether the quest can be repeated: it returns to the available list after completion;
     * others are moved to the completed list.
     */
    public boolean repeatable;

    /**
     * Whether this is a main-story quest.
     */
    public boolean mainQuest;

    /**
     * Lowest rank at which this quest appears.
     */
    public byte minRank;

    /**
     * Highest rank at which this quest appears.
     */
    public byte maxRank;

    /**
     * Objective type: 0 = kill enemy, 1 = collect item, 2 = no progress counter.
     */
    public byte type;

    /**
     * Target type id (enemy type, item type, etc.).
     */
    public short targetId;

    /**
     * Required kill / collect count.
     */
    public byte requiredCount;

    /**
     * Current progress toward the objective.
     */
    public byte progress;

    /**
     * Reward item id (no item when not positive).
     */
    public short rewardItemId;

    /**
     * Number of reward items granted.
     */
    public short rewardItemCount;

    /**
     * Experience reward, also used as the affection reward.
     */
    public short rewardExp;

    /**
     * Money reward.
     */
    public short rewardMoney;

    /**
     * Id of the follow-up quest, looked up when this quest is accepted or completed.
     */
    public short nextQuestId;

    /**
     * Quest display name.
     */
    public String name;

    /**
     * Quest title shown in lists.
     */
    public String title;

    /**
     * Full quest description text.
     */
    public String description;

    /**
     * @return the quest title as a new string
     */
    public final String getTitle() {
        // StringBuffer appends a null title as the text "null".
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.title);
        return buffer.toString();
    }

    /**
     * @return reward summary (item name × count), or empty string if no item
     */
    private String getRewardText() {
        StringBuffer buffer = new StringBuffer();
        // Only positive ids count as a reward item; zero or negative ids give an empty string.
        if (this.rewardItemId > 0) {
            buffer.append(ItemRegistry.getName(this.rewardItemId))
                    .append(" \u00d7 ");
            buffer.append(this.rewardItemCount);
            return buffer.toString();
        }
        return "";
    }

    /**
     * Same as {@link #getRewardText()} but wraps the item name in quality-color
     * escape sequences, then restores {@code baseColor}.
     *
     * @param baseColor current escape code to restore (e.g. {@code "fff3bb"})
     * @return colored reward summary
     */
    private String getRewardTextColored(String baseColor) {
        StringBuffer buffer = new StringBuffer();
        if (this.rewardItemId > 0) {
            // The literal yields the text escape \c followed by a colour code. The result looks
            // like \c<quality colour><name>\cfff3bb × 2, so text after it returns to the base
            // colour.
            buffer.append("\\c")
                    .append(TextColor.colorCode(ItemRegistry.getQuality(this.rewardItemId)));
            buffer.append(ItemRegistry.getName(this.rewardItemId));
            buffer.append("\\c")
                    .append(baseColor)
                    .append(" \u00d7 ");
            buffer.append(this.rewardItemCount);
            return buffer.toString();
        }
        return "";
    }

    /**
     * Builds the compact objective text shown in the quest list.
     *
     * @return multi-line objective string
     */
    public final String getObjectiveText() {
        StringBuffer buffer = new StringBuffer();
        // Every line of this text starts in colour fff3bb, and the same code is passed on so the
        // reward text restores it. "\\n" is the renderer's line-break escape, not a Java newline.
        buffer.append("\\c").append("fff3bb");
        buffer.append("任务目标：");
        buffer.append(this.getTitle());
        // Type 2 quests have no counter, so the progress line is left out.
        if (this.type != 2) {
            buffer.append("\\n任务进度：");
            buffer.append(this.progress)
                    .append("/").append(this.requiredCount);
        }
        // Quests with a giver show the affection amount instead of the item line, although
        // completeQuest still grants any reward item.
        if (this.npcId >= 0) {
            buffer.append("\\n奖励女友好感度：");
            buffer.append(this.rewardExp);
        } else {
            buffer.append("\\n奖励道具：");
            if (this.getRewardText() != "") {
                buffer.append(this.getRewardTextColored("fff3bb"));
            } else {
                buffer.append("无");
            }
        }
        return buffer.toString();
    }

    /**
     * Builds the full detail text shown in the quest dialog.
     *
     * @return multi-line detail string
     */
    public final String getDetailText() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\\c").append("fff3bb");
        buffer.append("任务目标：");
        buffer.append(this.getTitle());
        buffer.append("\\n任务描述：");
        buffer.append(this.description);
        // Money and experience are always listed, even when zero.
        buffer.append("\\n奖励：金钱").append(this.rewardMoney)
                .append(" 经验").append(this.rewardExp);
        if (this.npcId >= 0) {
            buffer.append("\\n奖励女友好感度：");
            buffer.append(this.rewardExp);
        } else {
            buffer.append("\\n道具：");
            if (this.getRewardText() != "") {
                buffer.append(this.getRewardTextColored("fff3bb"));
            } else {
                buffer.append("无");
            }
        }
        return buffer.toString();
    }

}
