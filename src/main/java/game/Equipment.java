/*
 * Models a non-stackable equipment item whose base power is fixed at construction from its type,
 * level and quality, then raised at query time by its enhance level. getTotalPower and
 * getDescription both use getEnhanceBonus, so the bonus shown in the text matches the total.
 * getDescription also lists each affix whose bit is set in affixFlags.
 */
package game;

/**
 * A piece of equipment (weapon, armour, accessory) with type-specific stats and bonus affixes.
 */
public final class Equipment extends Item
{
   /**
    * Icon ids per weapon type and icon variant
    */
   static final byte[][] iconTable = new byte[][] {{4, 5, 6, 7}, {8, 9, 10, 11}, {12, 13, 14, 15}};
   private short power;
   /**
    * Index into enhancePercents, so it must stay within 0 to 9.
    */
   byte enhanceLevel;
   /**
    * Affix descriptions per affix bit; the second column is used from level 30 on
    */
   private static String[][] affixNames = new String[][]{{"增加2%暴击率", "增加5%暴击率"}, {"增加2%生命", "增加5%生命"}, {"增加2%躲闪", "增加5%躲闪"}, {"增加2%攻击", "增加5%攻击"}, {"增加2%防御", "增加5%防御"}, {"免疫击飞", "免疫击飞"}, {"增加5%浮空", "增加5%浮空"}};
   /**
    * Percentage of power gained per enhance level
    */
   private static int[] enhancePercents = new int[] {0, 5, 10, 15, 20, 30, 40, 50, 70, 100};

   Equipment()
   {
      super((short)0, "temp", (byte)0, (byte)0, (short)0, (byte)0, (short)0);
   }

   Equipment(short id, String name, byte type, byte icon, short price, byte quality, short level)
   {
      super(id, name, type, icon, price, quality, level);
      stackable = false;
      // Types 0 to 2 get 5 * level + 10, type 3 gets 2 * level + 8 and type 4 gets level + 2,
      // while any other type leaves power at 0; type 0 at level 10 gives 60.
      switch (type)
      {
      case 4:
         this.power = (short)(level + 2);
         break;
      case 3:
         this.power = (short)(2 * level + 8);
         break;
      case 0:
         this.power = (short)(5 * level + 10);
         break;
      case 1:
         this.power = (short)(5 * level + 10);
         break;
      case 2:
         this.power = (short)(5 * level + 10);
         break;
      default:
         break;
      }
      // Quality scales power by 1.1, 1.2, 1.4 or 1.6 with integer division; the shift by 4
      // multiplies by 16, so 60 at quality 4 becomes 960 / 10 = 96.
      switch (quality)
      {
      case 0:
         break;
      case 1:
         this.power = (short)(this.power * 11 / 10);
         break;
      case 2:
         this.power = (short)(this.power * 12 / 10);
         break;
      case 3:
         this.power = (short)(this.power * 14 / 10);
         break;
      case 4:
         this.power = (short)((this.power << 4) / 10);
         break;
      }
   }

   public final byte getIcon()
   {
      return iconTable[type][iconIndex];
   }

   final byte getType()
   {
      return type;
   }

   public final int getTotalPower()
   {
      return power + getEnhanceBonus();
   }
   /**
    * Takes the enhance percentage of power, but never less than the enhance level itself: power 60
    * at level 1 gives 60 * 5 / 100 = 3, while power 10 at level 2 gives 1, so 2 is returned.
    */
   private int getEnhanceBonus()
   {
      if (power * enhancePercents[enhanceLevel] / 100 > enhanceLevel)
      {
         return power * enhancePercents[enhanceLevel] / 100;
      }
      else
      {
         return enhanceLevel;
      }
   }

   public final String getDisplayName()
   {
      if (enhanceLevel == 0)
      {
         return name;
      }
      return new StringBuffer().append("+").append(enhanceLevel).append(name).toString();
   }

   public final String getDescription()
   {
      String description = "类型：" + typeNames[this.type] + "\\p1" + "等级：" + level + "\\n";
      if (this.type < 3)
      {
         description += "攻击：";
      }
      else
      {
         description += "防御：";
      }
      description += power;
      if (enhanceLevel > 0)
      {
         description += "(+" + getEnhanceBonus() + ")";
      }
      description += "\\n";
      // Bits 0 to 6 of affixFlags map to the rows of affixNames.
      for (int i = 0; i < 7; i++)
      {
         if ((affixFlags & 1 << i) > 0)
         {
            description += affixNames[i][level >= 30 ? 1 : 0] + "\\p1";
         }
      }

      return description;
   }
}
