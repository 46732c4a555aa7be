/*
 * Shows the end-of-stage summary from static counters for kills, best combo and elapsed frames.
 * Play feeds these counters through addKill, updateMaxCombo and tickTime, and resetCounters clears
 * them. computeRank turns them into a rank and records the best rank for the current scene, and it
 * must run before the rank is drawn. render runs every frame: it counts the displayed figures up
 * toward the real ones, reveals the rank once that finishes, and on a key press either skips the
 * count or leaves the screen.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ResultScreen
{
   /**
    * Displayed figures that count up toward the static totals; shownTime is in seconds, not
    * frames.
    */
   private int shownKills = 0;
   private int shownCombo = 0;
   private int shownTime = 0;
   private static int totalKills = 0;
   private static int maxCombo = 0;
   /**
    * Elapsed time of the stage, counted in frames
    */
   private static int elapsedTime = 0;
   private boolean animationDone = false;
   static String[] rankNames = new String[] {"无", "步军头领", "步军校尉", "忠武将军", "镇国元帅"};
   /**
    * Frames waited after all counters have caught up, before the rank appears.
    */
   private int tickCount;
   private int rank;
   private static int[] panelColors = new int[] {8944501, 7622205, 2491649, 16638090};

   public final void computeRank()
   {
      tickCount = 0;

      // Every condition of a tier must hold, or the next tier is tried, and rank 1 is the floor,
      // so index 0 of rankNames is never picked here. For example 3000 frames, 50 kills and 70
      // combo fail the top tier on combo and get rank 3.
      if (elapsedTime <= 80 * 50 && totalKills >= 50 && maxCombo >= 80)
      {
         rank = 4;
      }
      else if (elapsedTime <= 120 * 50 && totalKills >= 45 && maxCombo >= 60)
      {
         rank = 3;
      }
      else if (elapsedTime <= 160 * 50 && totalKills >= 40 && maxCombo >= 40)
      {
         rank = 2;
      }
      else
      {
         rank = 1;
      }

      if (rank > GameConfig.bestRanks[Game.scene.number])
      {
         GameConfig.bestRanks[Game.scene.number] = rank;
      }
   }

   public static void resetCounters()
   {
      elapsedTime = maxCombo = totalKills = 0;
   }

   public static void addKill()
   {
      totalKills++;
   }

   public static void updateMaxCombo(int combo)
   {
      maxCombo = Math.max(maxCombo, combo);
   }

   public static void tickTime()
   {
      elapsedTime++;
   }

   public final void render(Graphics g, int tick)
   {
      g.setFont(Screen.font);
      int panelX = 21;
      int panelY = 37;
      int panelWidth = 197;
      int panelHeight = 12 + Cursor.frameHeight(48) + 10 + Screen.font.getHeight() * 3 + 8 + 11 + Cursor.frameHeight(48) + 5 + Screen.font.getHeight() + 30;
      Painter.drawPanel(g, panelX, panelY, panelWidth, panelHeight, panelColors, 3, 15, 11);
      int titleBarHeight = Cursor.frameHeight(48);
      int[] colors = new int[] {5516828, 11897719, 5516828, 9067332};
      Painter.drawBox(g, 65, 49, 110, 48, colors);
      Painter.drawText("成绩结算", 120, 53, 16777215, 399421, 17, 1, g);
      int textY = titleBarHeight + 49 + 10;
      Painter.drawText("杀敌数量：", 61, textY, 16777215, 399421, 20, 1, g);
      Painter.drawText(shownKills + "", 203, textY, 16777215, 399421, 24, 1, g);
      textY += g.getFont().getHeight() + 4;
      Painter.drawText("连击次数：", 61, textY, 16777215, 399421, 20, 1, g);
      Painter.drawText(shownCombo + "", 203, textY, 16777215, 399421, 24, 1, g);
      textY += g.getFont().getHeight() + 4;
      Painter.drawText("过关耗时：", 61, textY, 16777215, 399421, 20, 1, g);
      // With shownTime 65 this gives 1:05, with the seconds padded to two digits.
      int minutes = shownTime / 60;
      int seconds = shownTime % 60;
      String secondsStr = (seconds < 10 ? "0" + seconds : "" + seconds);
      Painter.drawText(minutes + ":" + secondsStr, 203, textY, 16777215, 399421, 24, 1, g);
      // frames are converted to seconds through the frame duration in milliseconds
      if (animationDone)
      {
         shownKills = totalKills;
         shownCombo = maxCombo;
         shownTime = (elapsedTime * Game.frameMillis) / 1000;
      }
      else if (shownKills < totalKills)
      {
         shownKills += Math.min((totalKills - shownKills), 23);
      }
      else if (shownCombo < maxCombo)
      {
         shownCombo += Math.min((maxCombo - shownCombo), 23);
      }
      else if (shownTime < ((elapsedTime * Game.frameMillis) / 1000))
      {
         shownTime += Math.min(((elapsedTime * Game.frameMillis) / 1000) - shownTime, 23);
      }
      else if (tickCount < 10)
      {
         tickCount++;
      }
      else
      {
         animationDone = true;
      }

      textY += g.getFont().getHeight() + 11;
      Painter.drawBox(g, 65, textY, 110, 48, colors);
      Painter.drawText("关卡评价", 120, textY + 4, 16777215, 399421, 17, 1, g);
      int ratingTextY = textY + titleBarHeight + 5;

      if (animationDone)
      {
         Painter.drawText(rankNames[rank], 120, ratingTextY, 16711680, 399421, 17, 1, g);
      }

      Cursor.draw(0, 119, panelY + panelHeight - 4 - (tick % 2), 3, 33);
      // The first press jumps the animation to its end, and the next frame copies the true totals;
      // a later press leaves the screen.
      if (InputState.pressed(786944) || InputState.pressed(4098))
      {
         if (!animationDone)
         {
            animationDone = true;
         }
         else
         {
            // Stage 8 leads to the ending text, with endingTextDone cleared so the text scrolls
            // before the clear message.
            if (Game.scene.number == 8)
            {
               SplashScreen.stage = 1;
               SplashScreen.endingTextDone = false;
               Game.setState((byte) 21);
            }
            else
            {
               // The next stage is unlocked only when the cleared stage equals unlockedStage;
               // replaying any other stage unlocks nothing.
               if (Game.scene.number == GameConfig.unlockedStage)
               {
                  GameState.unlockStage(Game.scene.number + 1);
               }
               Game.setState((byte) 15);
            }
         }
      }
   }
}
