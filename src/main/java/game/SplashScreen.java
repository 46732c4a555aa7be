/*
 * Scrolls one of two story texts, picked by stage, upward between two black bands over a shaded
 * splash image. loadResources sets the scroll range for the current stage and must run before
 * paint, which both draws and advances the scroll by 2 pixels a frame. For stage 1 the end of the
 * scroll sets endingTextDone. From then on a clear message for the difficulty is shown until a key
 * press ends the run.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen
{
   private int scrollPos;
   private int scrollEnd;
   private String[] storyLines = new String[] {"　　北宋末年，皇帝昏庸，奸臣当道，社稷倾颓，民不聊生。更有高俅等一班奸臣，欺瞒皇帝，陷害忠良，勾结外敌，欺压百姓。国家正可谓内忧外患、风雨飘摇。\\n　　然而天网恢恢，疏而不漏。九天玄女派遣一百单八将星下凡，替天行道，匡扶正义。不久，民间渐有传说：只要三十六天罡、七十二地煞共一百零八颗将星齐聚，便能平定四方。虽然如此，邪恶势力却早已蠢蠢欲动，定要将一百单八将星尽数迫害方肯善罢甘休。\\n　　中原大地于是风起云涌，正邪两股势力的殊死搏斗即将在展开。\\n　　此时，在风云际会的东京汴梁，八十万禁军教头林冲平静的生活也即将掀起波澜……\\n", "　　虽然邪恶势力机关算尽，然而魔高一尺，道高一丈，一百单八将星终于挫败了高俅等一班奸臣的阴谋。从此中原大地又渐渐恢复了生机。\\n　　梁山好汉林冲也终于结束了四处征战的生涯，从此在水泊梁山安享着天下太平。"};
   private Image splashImage;
   public static int stage;
   /**
    * Set once the ending text has finished; the clear message is then shown
    */
   public static boolean endingTextDone = false;
   private static String[][] clearMessages = new String[][]{{"恭喜您完成普通难度。", "现在您可以在继续游戏", "时选择挑战困难难度。"}, {"恭喜您完成困难难度。"}};

   public final void loadResources()
   {
      scrollPos = 62;
      // The text starts at y = height - 62 and moves until its last line passes the top band: with
      // font height 16, 10 wrapped lines and a 320 pixel screen, scrollEnd is 160 + 320 - 62 =
      // 418.
      scrollEnd = Screen.font.getHeight() * MathUtil.countWrappedLines(Screen.font, storyLines[stage], Screen.width - 20) + Screen.height - 62;
      try
      {
         splashImage = Image.createImage("/splash.png");
      }
      catch (IOException ex)
      {
         ex.printStackTrace();
      }
   }

   public final void paint(Graphics g)
   {
      g.setClip(0, 0, Screen.width, Screen.height);
      g.drawImage(splashImage, 0, -35, 20);
      Painter.drawShade(g, 0, 0, Screen.width, Screen.height);
      if (endingTextDone && stage == 1)
      {
         // PlayerData.difficulty picks the message set, so it must be 0 or 1.
         MathUtil.drawMessage(g, clearMessages[PlayerData.difficulty], true, false);
      }
      else
      {
         g.setColor(0);
         MathUtil.drawWrappedText(g, Screen.font, storyLines[stage], 10, Screen.height - scrollPos, Screen.width - 20);
      }
      g.setColor(0);
      // The bands are painted after the text, so any line outside the middle window is hidden.
      g.fillRect(0, 0, Screen.width, 62);
      g.fillRect(0, Screen.height - 62, Screen.width, 62);
      int[] colors = new int[] {7622205, 2427140, 16638090};
      for (int i = 0; i < colors.length; i++)
      {
         g.setColor(colors[i]);
         g.drawLine(0, (62 - i), Screen.width, (62 - i));
         g.drawLine(0, Screen.height - 62 + i, Screen.width, Screen.height - 62 + i);
      }
      if (scrollPos <= scrollEnd)
      {
         scrollPos += 2;
      }
      else if (stage == 0)
      {
         Game.menuIndex = 1;
         Game.setState((byte) 4);
         GameConfig.init();
      }
      else if (stage == 1)
      {
         endingTextDone = true;
      }
      // A key press skips the scroll: stage 0 goes on as if the scroll had ended, while stage 1
      // needs one press to reach the clear message and another to unlock stage 9, reset and move
      // on.
      if (InputState.pressed(786944))
      {
         if (stage == 0)
         {
            Game.menuIndex = 1;
            Game.setState((byte) 4);
            GameConfig.init();
            splashImage = null;
         }
         else if (stage == 1)
         {
            if (endingTextDone)
            {
               GameState.unlockStage(9);
               GameState.reset();
               Game.setState((byte) 3);
            }
            else
            {
               endingTextDone = true;
            }
         }
      }
   }

   static void resetStage()
   {
      stage = 0;
   }
}
