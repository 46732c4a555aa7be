/*
 * Runs the startup and pause menus as a state machine keyed on screenState, where render draws the
 * current state and then calls update to read keys and pick the next state. loadAssets must run
 * first, because it loads the splash images and builds the help pages and credits page that render
 * and update index into. enterMainMenu switches to the in-game pause list instead. Static fields
 * hold the selection, slide counter and strip offset, and selectedIndex is reused by both the
 * six-item startup list and the five-item pause list. Starting play from the startup flow hands
 * control to Game.setState and drops the splash images, so loadAssets has to run again before
 * those screens can draw.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen controller for the startup flow. Owns the splash assets, main-menu selection,
 * pause submenu, settings, help pages, credits, and warning dialogs before entering play.
 */
public final class MainMenu {

    // Current menu mode (browse / settings / difficulty / pause / dialogs).
    public static int screenState;
    // State to return to when closing a sub-page.
    private static int returnScreen;
    /**
     * Highlighted row index, shared by the startup list (0..5 over mainItems) and the pause list
     * (0..4 over pauseItems); loadAssets and enterMainMenu each set it so that it fits the list
     * their state shows.
     */
    private static int selectedIndex;
    /**
     * Slide-in counter: update raises it by one per frame until it reaches 4, and most selection
     * or state changes reset it to 0, which restarts the slide of the title buttons and of the
     * selected pause row.
     */
    private static int animFrame;

    /**
     * Three help pages built from helpTexts by loadAssets; state 3 reads them through pageIndex,
     * so loadAssets must have run before resetPages or drawPageView.
     */
    private static TextPage[] pages;
    /**
     * Credits page, laid out with the same 186 by 207 box as the help pages and read only by state
     * 6.
     */
    private static TextPage creditsPage;

    /**
     * Index of the help page on screen, kept within 0..pages.length - 1 by the up and down
     * handling in update state 3.
     */
    private static int pageIndex;
    /**
     * Vertical slide offset of the startup selection strip, separate from TextPage.scrollOffset: a
     * key press sets it to 20 or -20 and each state-0 update halves it, so 20 runs 10, 5, 2, 1, 0
     * over the next frames.
     */
    private static int scrollOffset;
    /**
     * Startup list entries; their order must match the cases in update state 0. The list length
     * sets the wrap size, the visible rows come from 20-pixel rows of sysMenuImage, and render
     * reuses entries 2, 3 and 4 as page titles.
     */
    private static String[] mainItems = {"\u65b0\u7684\u5f00\u59cb", "\u7ee7\u7eed\u6e38\u620f", "\u58f0\u97f3\u8bbe\u7f6e", "\u5e2e\u52a9", "\u5173\u4e8e", "\u9000\u51fa\u6e38\u620f"};
    /**
     * Pause list labels drawn by drawMainMenu; their order must match the cases in update state 1.
     */
    private static String[] pauseItems = {"\u7ee7\u7eed\u6e38\u620f", "\u58f0\u97f3\u8bbe\u7f6e", "\u5e2e\u52a9", "\u56de\u4e3b\u83dc\u5355", "\u9000\u51fa\u6e38\u620f"};
    // Chosen difficulty index while the mode menu is active.
    private static byte m_hardmode = 0;
    /**
     * Labels for the two difficulty rows; m_hardmode indexes this array and difficultyWarnings, so
     * both need at least two entries.
     */
    private static String[] difficultyNames = {"\u666e\u901a", "\u56f0\u96be"};
    /**
     * Read by drawDifficultyMenu only when the highlighted choice is locked, that is above
     * PlayerData.maxLevel + 1.
     */
    private static String[] difficultyWarnings = {"\u666e\u901a\u96be\u5ea6\u90fd\u8fdb\u4e0d\u53bb\uff1f",
            "\u901a\u5173\u4e00\u6b21\u624d\u80fd\u8fdb\u5165\u56f0\u96be\u96be\u5ea6"};
    /**
     * Line arrays handed to MathUtil.drawMessage by the confirmation states: this one by state 7,
     * the next by state 8, the exit one by states 4 and 10, and the return one by state 9.
     */
    private static String[] dialog_new_game_warning = {"\u5f00\u59cb\u65b0\u6e38\u620f\u4f1a\u5220\u9664", "\u4e4b\u524d\u7684\u8fdb\u5ea6"};
    private static String[] dialog_archive_warning = {"\u60a8\u8fd8\u6ca1\u6709\u5b58\u6863"};
    private static String[] dialog_exit_warning = {"\u786e\u5b9a\u9000\u51fa\u6e38\u620f\u5417\uff1f"};
    private static String[] dialog_ret_warning = {"\u786e\u5b9a\u8fd4\u56de\u4e3b\u83dc\u5355\u5417\uff1f"};

    /**
     * Splash art loaded by loadAssets and cleared by releaseImages; drawBackground and render
     * state 0 draw these without null checks, so they can only be used between those two calls.
     */
    private static Image splashImage;
    private static Image logoAImage;
    private static Image logoBImage;
    private static Image sysMenuImage;
    /**
     * Raw help texts, built on the first loadAssets call and kept afterwards; the null test is
     * what makes the build run once.
     */
    private static String[] helpTexts = null;

    /** Loads shared menu art once, resets the menu state and rebuilds the help and credits pages. */
    public static void loadAssets() {
        // Only splashImage is tested, so a later call reloads all four images only when the first
        // one is missing, as after releaseImages.
        if (splashImage == null) {
            try {
                splashImage = Image.createImage("/splash.png");
                logoAImage = Image.createImage("/logo_a.png");
                logoBImage = Image.createImage("/logo_b.png");
                sysMenuImage = Image.createImage("/SysMenu.png");
            } catch (IOException e) {
                // On a load failure the stack trace is printed and the method carries on, leaving
                // the images not yet loaded as null.
                e.printStackTrace();
            }
        }

        // Each call restarts the startup flow in state 0 and makes sub-pages return there.
        screenState = 0;
        returnScreen = 0;
        // Default to "继续游戏" when a save exists, otherwise to "新的开始".
        if (GameState.hasSave()) {
            selectedIndex = 1;
        } else {
            selectedIndex = 0;
        }

        animFrame = 0;

        // Build the help text pages once.
        if (helpTexts == null) {
            helpTexts = new String[3];

            StringBuffer intro = new StringBuffer();
            // Each text opens with inline sequences that begin with a backslash, which TextPage
            // and MathUtil.drawWrapped read; they are written as escaped backslashes in the Java
            // string, and line breaks are encoded the same way.
            intro.append("\\s1#fff3bb#000000").append("\u6e38\u620f\u7b80\u4ecb\uff1a\\n").append("\\cfff3bb");
            intro.append("\u3000\u3000\u5317\u5b8b\u672b\u5e74\uff0c\u7687\u5e1d\u660f\u5eb8\uff0c\u5978\u81e3\u5f53\u9053\uff0c\u793e\u7a37\u503e\u9893\uff0c\u6c11\u4e0d\u804a\u751f\u3002\u66f4\u6709\u9ad8\u4fc5\u7b49\u4e00\u73ed\u5978\u81e3\uff0c\u6b3a\u7792\u7687\u5e1d\uff0c\u9677\u5bb3\u5fe0\u826f\uff0c\u52fe\u7ed3\u5916\u654c\uff0c\u6b3a\u538b\u767e\u59d3\u3002\\n");
            intro.append("\u3000\u3000\u7136\u800c\u5929\u7f51\u6062\u6062\uff0c\u758f\u800c\u4e0d\u6f0f\u3002\u4e5d\u5929\u7384\u5973\u6d3e\u9063\u4e00\u767e\u5355\u516b\u5c06\u661f\u4e0b\u51e1\uff0c\u66ff\u5929\u884c\u9053\uff0c\u5321\u6276\u6b63\u4e49\u3002\u53ea\u8981\u8fd9\u4e00\u767e\u96f6\u516b\u9897\u5c06\u661f\u80fd\u591f\u9f50\u805a\uff0c\u4fbf\u80fd\u5e73\u5b9a\u56db\u65b9\u3002\\n");
            intro.append("\u3000\u3000\u867d\u7136\u5982\u6b64\uff0c\u90aa\u6076\u52bf\u529b\u5374\u65e9\u5df2\u8822\u8822\u6b32\u52a8\uff0c\u5b9a\u8981\u5c06\u4e00\u767e\u5355\u516b\u5c06\u661f\u5c3d\u6570\u8feb\u5bb3\u65b9\u80af\u5584\u7f62\u7518\u4f11\u3002\\n");
            intro.append("\u3000\u3000\u5728\u6b64\u98ce\u4e91\u9645\u4f1a\u4e4b\u65f6\uff0c\u4e1c\u4eac\u535e\u6881\u57ce\u4e2d\uff0c\u516b\u5341\u4e07\u7981\u519b\u6559\u5934\u6797\u51b2\u5e73\u9759\u7684\u751f\u6d3b\u4e5f\u5373\u5c06\u6380\u8d77\u6ce2\u6f9c\u2026\u2026");
            helpTexts[0] = intro.toString();

            StringBuffer help = new StringBuffer();
            help.append("\\s1#fff3bb#000000").append("\u6e38\u620f\u7cfb\u7edf\uff1a\\n").append("\\cfff3bb");
            help.append("\u653b\u51fb\u8bf4\u660e\uff1a\\n");
            help.append("\u3000\u3000\u8fde\u7eed\u6309\u52a85\u952e\u5c31\u53ef\u4ee5\u8fde\u7eed\u653b\u51fb\u654c\u4eba\u30023\u952e\u4e3a\u524d\u51b2\u653b\u51fb\u53ef\u4ee5\u7528\u6765\u653b\u51fb\u6216\u63a5\u8fd1\u8ddd\u79bb\u6bd4\u8f83\u8fdc\u7684\u654c\u4eba\u3002\\n\\n");
            help.append("\u8fde\u51fb\u8bf4\u660e\uff1a\\n");
            help.append("\u3000\u3000\u8fde\u7eed\u51fb\u4e2d\u654c\u4eba\u4f1a\u589e\u52a0\u8fde\u51fb\u6570\uff0c\u957f\u65f6\u95f4\u6ca1\u6709\u51fb\u4e2d\u654c\u4eba\u8fde\u51fb\u6570\u4f1a\u6e05\u96f6\u3002\u6e38\u620f\u4e2d\u5faa\u73af\u4f7f\u75285553\u7684\u8fde\u7eed\u6280\u4f1a\u5f88\u5bb9\u6613\u5f62\u6210\u8fde\u51fb\u3002\u8fde\u51fb\u6570\u8d85\u8fc750\u540e\u83b7\u5f97\u7ecf\u9a8c\u503c\u4f1a\u7ffb\u500d\u3002\\n\\n");
            help.append("\u9053\u5177\u8bf4\u660e\uff1a\\n");
            help.append("\u3000\u3000\u9053\u5177\u53ef\u4ee5\u901a\u8fc7\u6d88\u706d\u654c\u4eba\u548c\u5546\u5e97\u8d2d\u4e70\u83b7\u5f97\u3002\u88c5\u5907\u53ef\u4ee5\u7a7f\u7740\u589e\u5f3a\u4e3b\u89d2\u7684\u6218\u6597\u80fd\u529b\uff0c\u793c\u54c1\u53ef\u4ee5\u9001\u7ed9\u5973\u53cb\u63d0\u9ad8\u5979\u4eec\u7684\u597d\u611f\u5ea6\u3002\u88c5\u5907\u6839\u636e\u5c5e\u6027\uff0c\u5206\u4e3a\u666e\u901a\u3001\u4f18\u79c0\u3001\u7cbe\u826f\u3001\u53f2\u8bd7\u51e0\u79cd\u54c1\u8d28\u3002\\n\\n");
            help.append("\u5347\u7ea7\u52a0\u70b9\uff1a\\n");
            help.append("\u3000\u3000\u5347\u7ea7\u80fd\u83b7\u5f97\u4e00\u5b9a\u7684\u6280\u80fd\u70b9\u6570\u3002\u4f60\u6309\u53f3\u8f6f\u952e\u8fdb\u5165\u5c5e\u6027\u754c\u9762\u5206\u914d\u8fd9\u4e9b\u70b9\u6570\uff0c\u6765\u589e\u5f3a\u4e3b\u89d2\u7684\u80fd\u529b\u3002\\n\\n");
            help.append("\u88c5\u5907\u5f3a\u5316\uff1a\\n");
            help.append("\u3000\u3000\u88c5\u5907\u53ef\u4ee5\u5728\u5546\u5e97\u5f3a\u5316\u653b\u51fb\u3001\u9632\u5fa1\u5c5e\u6027\u503c\u3002\u88c5\u5907\u5f3a\u5316\u7b49\u7ea7\u6700\u9ad8\u4e3a9\u7ea7\uff0c\u5f3a\u5316\u7b49\u7ea7\u8d8a\u9ad8\u5f3a\u5316\u5931\u8d25\u7684\u51e0\u7387\u8d8a\u9ad8\uff0c\u589e\u52a0\u7684\u5c5e\u6027\u503c\u4e5f\u8d8a\u9ad8\u3002\u6bcf\u6b21\u5931\u8d25\u5f3a\u5316\u7b49\u7ea7\u4f1a\u51cf2\u7ea7\u3002\\n\\n");
            help.append("\u4efb\u52a1\u8bf4\u660e\uff1a\\n");
            help.append("\u3000\u3000\u5b8c\u6210\u4efb\u52a1\u540e\u53ef\u4ee5\u83b7\u5f97\u91d1\u94b1\u3001\u7ecf\u9a8c\u3001\u9053\u5177\u5956\u52b1\u3002\u6309\u4f4f0\u952e\u53ef\u4ee5\u67e5\u770b\u4e3b\u89d2\u5f53\u524d\u4f4d\u7f6e\u3001\u5f53\u524d\u4efb\u52a1\u76ee\u6807\u548c\u76ee\u6807\u6240\u5728\u573a\u666f\u3002\\n\\n");
            help.append("\u5973\u53cb\u8bf4\u660e\uff1a\\n");
            help.append("\u3000\u3000\u5973\u53cb\u662f\u60a8\u6e38\u620f\u4e2d\u6700\u597d\u7684\u52a9\u624b\u3002\u53ef\u4ee5\u7ed9\u6797\u51b2\u589e\u6dfb\u7279\u6b8a\u7684\u5c5e\u6027\uff0c\u63d0\u4f9b\u6218\u6597\u7684\u6307\u5bfc\u3002\u968f\u7740\u597d\u611f\u5ea6\u7684\u589e\u52a0\u5c5e\u6027\u589e\u52a0\u503c\u548c\u4e92\u52a8\u5185\u5bb9\u4f1a\u4e0d\u65ad\u589e\u52a0\uff01");
            helpTexts[1] = help.toString();

            StringBuffer basic = new StringBuffer();
            basic.append("\\s1#fff3bb#000000").append("\u57fa\u672c\u64cd\u4f5c\uff1a\\n").append("\\cfff3bb");
            basic.append("\u83dc\u5355\u754c\u9762\uff1a\\n");
            basic.append("\u5411\u4e0a\u79fb\u52a8\uff1a\u65b9\u5411\u952e\u4e0a\uff08\u6216\u6570\u5b57\u952e2\uff09\\n");
            basic.append("\u5411\u4e0b\u79fb\u52a8\uff1a\u65b9\u5411\u952e\u4e0b\uff08\u6216\u6570\u5b57\u952e8\uff09\\n");
            basic.append("\u5411\u5de6\u79fb\u52a8\uff1a\u65b9\u5411\u952e\u5de6\uff08\u6216\u6570\u5b57\u952e4\uff09\\n");
            basic.append("\u5411\u53f3\u79fb\u52a8\uff1a\u65b9\u5411\u952e\u53f3\uff08\u6216\u6570\u5b57\u952e6\uff09\\n");
            basic.append("\u786e\u5b9a\uff1a\u5de6\u8f6f\u952e\uff08\u6216\u6570\u5b57\u952e5\u6216\u5bfc\u822a\u952e\u7684\u4e2d\u95f4\u952e\uff09\\n");
            basic.append("\u8fd4\u56de\uff1a\u53f3\u8f6f\u952e\\n\\n");
            basic.append("\u6e38\u620f\u754c\u9762\\n");
            basic.append("\u5411\u5de6\u79fb\u52a8\uff1a4\u6216\u662f\u65b9\u5411\u952e\u5de6\\n");
            basic.append("\u5411\u53f3\u79fb\u52a8\uff1a6\u6216\u662f\u65b9\u5411\u952e\u53f3\\n");
            basic.append("\u5411\u4e0a\u79fb\u52a8\uff1a2\u6216\u662f\u65b9\u5411\u952e\u4e0a\\n");
            basic.append("\u5411\u4e0b\u79fb\u52a8\uff1a8\u6216\u662f\u65b9\u5411\u952e\u4e0b\\n");
            basic.append("\u666e\u901a\u653b\u51fb\uff1a5\u6216\u786e\u5b9a\u952e\\n");
            basic.append("\u524d\u51b2\u653b\u51fb\uff1a3\u952e\\n");
            basic.append("\u4e0a\u6311\u653b\u51fb\uff1a1\u952e\\n");
            basic.append("\u7edd\u62db\u653b\u51fb\uff1a7\u952e\\n");
            basic.append("\u5207\u6362\u6b66\u5668\uff1a9\u952e\\n");
            basic.append("\u67e5\u770b\u5730\u56fe\uff1a\u6309\u4f4f0\u952e\\n");
            basic.append("\u5de6\u8f6f\u952e\uff1a\u8c03\u51fa\u7cfb\u7edf\u83dc\u5355\u6216\u786e\u8ba4\\n");
            basic.append("\u53f3\u8f6f\u952e\uff1a\u8c03\u51fa\u4eba\u7269\u5c5e\u6027\u548c\u6b66\u5668\u88c5\u5907\u83dc\u5355");
            helpTexts[2] = basic.toString();
        }

        // The layout box of 186 x 207 matches the width of 186 that drawPageView passes to
        // MathUtil.drawWrapped at x 27, y 59. scrollOffset, pageHeight and totalHeight come from
        // this layout.
        pages = new TextPage[3];
        // New TextPage objects are made on every call, so all help pages start again at offset 0
        // even though the texts are reused.
        for (int i = 0; i < 3; ++i) {
            pages[i] = new TextPage(helpTexts[i], (byte) -1, (byte) -1);
            pages[i].layout(Screen.font, 186, 207);
        }

        // Credits are rebuilt on every call, unlike the help texts, and use the same layout box.
        StringBuffer credits = new StringBuffer();
        credits.append("\\cfff3bb");
        credits.append("\u661f\u6cb3\u6e38\u620f\u4e2d\u56fd\u5730\u533a\u72ec\u5bb6\u53d1\u884c\\n");
        credits.append("\u661f\u6cb3\u6e38\u620f\u662f\u661f\u6cb3\u7f51\u65d7\u4e0b\u77e5\u540d\u624b\u673a\u6e38\u620f\u54c1\u724c\\n");
        credits.append("\u661f\u6cb3\u7f51(Nasdaq: EXMP)\u662f\u4e2d\u56fd\u624b\u673a\u5a31\u4e50\u5148\u950b\u95e8\u6237\u548c\u4e2d\u56fd\u9886\u5148\u76842.5G \u65e0\u7ebf\u589e\u503c\u670d\u52a1\u63d0\u4f9b\u5546\\n");
        credits.append("www.publisher.example\\n");
        credits.append("\u5ba2\u670d\u7535\u8bdd\uff1a010-00000000\\n");
        credits.append("service@publisher.example");
        creditsPage = new TextPage(credits.toString(), (byte) -1, (byte) -1);
        creditsPage.layout(Screen.font, 186, 207);
    }

    /** Opens the in-game system menu. */
    public static void enterMainMenu() {
        // Opens the pause list; returnScreen 1 makes the sound, help and return-confirm sub-pages
        // come back here, and selectedIndex 0 keeps the index inside the five pause items.
        screenState = 1;
        returnScreen = 1;
        selectedIndex = 0;
        animFrame = 0;
    }

    /**
     * Shows the first help page from its top; the other pages keep their offsets until state 3
     * moves forward onto them, which resets them.
     */
    private static void resetPages() {
        pageIndex = 0;
        pages[pageIndex].scrollOffset = 0;
    }

    /**
     * Drops the splash art before play starts; any state that calls drawBackground needs
     * loadAssets again afterwards.
     */
    private static void releaseImages() {
        splashImage = null;
        logoAImage = null;
        logoBImage = null;
        sysMenuImage = null;
    }

    /**
     * Called by render after drawing, so a state change made here is first drawn on the next
     * frame; each branch tests InputState.pressed against a few key masks and returns.
     */
    private static void update() {
        // Caps the counter at 4, the value where the drawButton and drawMainMenu offsets come to
        // rest.
        if (animFrame < 4) {
            ++animFrame;
        }

        switch (screenState) {
            case 0:
                Timing.tick();
                int menuSize = mainItems.length;
                // Halves the strip offset each frame before input is read, easing it back to rest
                // (20 becomes 10); integer division also takes -1 to 0.
                scrollOffset /= 2;
                if (InputState.pressed(4098)) {
                    // Wraps forward, so with six items index 5 goes to 0; the return skips the
                    // confirm check on the same frame.
                    selectedIndex = (selectedIndex + 1) % menuSize;
                    animFrame = 0;
                    scrollOffset = 20;
                    return;
                }
                if (InputState.pressed(65)) {
                    // Adds menuSize - 1 instead of subtracting 1 so the modulo never sees a
                    // negative value: index 0 gives (0 + 5) % 6 = 5.
                    selectedIndex = (selectedIndex + (menuSize - 1)) % menuSize;
                    animFrame = 0;
                    scrollOffset = -20;
                    return;
                }
                // Confirm acts on the highlighted item; each case either opens a sub-state or
                // starts play.
                if (InputState.pressed(786944)) {
                    switch (selectedIndex) {
                        case 0:
                            // With a save present, a new game first asks for confirmation in state
                            // 7; otherwise it clears state, creates the Session on first use,
                            // starts it and hands over to game state 15.
                            if (GameState.hasSave()) {
                                screenState = 7;
                            } else {
                                GameState.clear();
                                if (InputState.session == null) {
                                    InputState.session = new Session();
                                }
                                InputState.session.start();
                                Game.setState((byte) 15);
                                releaseImages();
                            }
                            break;
                        case 1:
                            // Continue loads the save before the difficulty choice, so
                            // PlayerData.maxLevel is current when state 11 checks which choices
                            // are unlocked.
                            if (GameState.hasSave()) {
                                GameState.load();
                                // With maxLevel -1 only choice 0 passes the state-11 confirm check
                                // (0 <= -1 + 1), so the selection is put back on it.
                                if (PlayerData.maxLevel == -1) {
                                    m_hardmode = 0;
                                }
                                screenState = 11;
                            } else {
                                // No save: state 8 only shows a notice and then returns to the
                                // list.
                                screenState = 8;
                            }
                            break;
                        case 2:
                            screenState = 2;
                            // Stops music on entry to the sound page from the startup list;
                            // leaving with returnScreen 0 does not resume it.
                            SoundPlayer.stop();
                            break;
                        case 3:
                            screenState = 3;
                            resetPages();
                            break;
                        case 4:
                            screenState = 6;
                            // Credits open at their top each time.
                            creditsPage.scrollOffset = 0;
                            break;
                        case 5:
                            screenState = 4;
                    }
                    animFrame = 0;
                }
                return;
            case 1:
                // Pause list handling. Unlike state 0 it has no strip offset, and when no key is
                // pressed the return below leaves animFrame running, while any handled key resets
                // it.
                int pauseSize = pauseItems.length;
                if (InputState.pressed(4098)) {
                    selectedIndex = (selectedIndex + 1) % pauseSize;
                } else if (InputState.pressed(65)) {
                    selectedIndex = (selectedIndex + (pauseSize - 1)) % pauseSize;
                } else {
                    if (!InputState.pressed(786944)) {
                        return;
                    }
                    switch (selectedIndex) {
                        case 0:
                            // Resumes play through Game.setState(5) without releasing the images.
                            Game.setState((byte) 5);
                            break;
                        case 1:
                            screenState = 2;
                            // Entering the sound page from pause starts /Menu.mid; leaving it with
                            // returnScreen 1 calls SoundPlayer.resume.
                            SoundPlayer.play("/Menu.mid");
                            break;
                        case 2:
                            resetPages();
                            screenState = 3;
                            break;
                        case 3:
                            // States 9 and 10 ask before acting, and both save first.
                            screenState = 9;
                            break;
                        case 4:
                            screenState = 10;
                    }
                }
                animFrame = 0;
                return;
            case 2:
                // Back returns to whichever list opened the page, as recorded in returnScreen.
                if (InputState.pressed(131072)) {
                    screenState = returnScreen;
                    if (returnScreen == 1) {
                        SoundPlayer.resume();
                    }
                } else if (InputState.pressed(260)) {
                    // Lowers in steps of 10 and mutes at the bottom: 35 goes to 25, while 10 or
                    // less goes to 0 with muted set, so the level never goes negative.
                    if (SoundPlayer.volume > 10) {
                        SoundPlayer.volume -= 10;
                        SoundPlayer.player.setLevel(SoundPlayer.volume);
                    } else {
                        SoundPlayer.volume = 0;
                        SoundPlayer.mute();
                        SoundPlayer.muted = true;
                    }
                    SoundPlayer.apply();
                } else if (InputState.pressed(1032)) {
                    // Raising clears paused and muted, then steps up by 10 with 100 as the cap: 85
                    // goes to 95 and 95 goes to 100.
                    SoundPlayer.paused = false;
                    SoundPlayer.muted = false;
                    if (SoundPlayer.volume < 90) {
                        SoundPlayer.volume += 10;
                    } else {
                        SoundPlayer.volume = 100;
                    }
                    SoundPlayer.apply();
                }
                return;
            case 3:
                // Up scrolls within the page; at the top of a page it moves to the previous page,
                // which keeps the offset it had.
                if (InputState.pressed(260)) {
                    if (pages[pageIndex].scrollOffset > 0) {
                        pages[pageIndex].scrollUp();
                    } else if (pageIndex > 0) {
                        --pageIndex;
                    }
                }
                // Down scrolls until atEnd, then moves to the next page from its top; at the end
                // of the last page nothing happens. Back is only checked when down was not
                // pressed.
                if (InputState.pressed(1032)) {
                    if (!pages[pageIndex].atEnd()) {
                        pages[pageIndex].scrollDown();
                    } else if (pageIndex < pages.length - 1) {
                        ++pageIndex;
                        pages[pageIndex].scrollOffset = 0;
                    }
                } else if (InputState.pressed(131072)) {
                    screenState = returnScreen;
                    animFrame = 0;
                }
                return;
            case 4:
                // Exit confirm from the startup list clears InputState.running without saving;
                // back returns to state 0.
                if (InputState.pressed(786944)) {
                    InputState.running = false;
                }
                if (InputState.pressed(131072)) {
                    screenState = 0;
                    animFrame = 0;
                }
                return;
            case 6:
                // Credits scroll within one page object, so unlike state 3 there is no page
                // switching.
                if (InputState.pressed(260) && creditsPage.scrollOffset > 0) {
                    creditsPage.scrollUp();
                }
                if (InputState.pressed(1032)) {
                    if (!creditsPage.atEnd()) {
                        creditsPage.scrollDown();
                    }
                } else if (InputState.pressed(131072)) {
                    screenState = returnScreen;
                    animFrame = 0;
                }
                return;
            // Confirming a new game over an existing save clears it, sets difficulty 0 and starts
            // play as the no-save path in state 0 does.
            case 7:
                if (InputState.pressed(786944)) {
                    GameState.clear();
                    PlayerData.difficulty = 0;
                    if (InputState.session == null) {
                        InputState.session = new Session();
                    }
                    InputState.session.start();
                    Game.setState((byte) 15);
                    releaseImages();
                } else if (InputState.pressed(131072)) {
                    screenState = 0;
                    animFrame = 0;
                }
                return;
            case 8:
                // Both keys just close the notice.
                if (InputState.pressed(786944)) {
                    screenState = 0;
                    animFrame = 0;
                } else if (InputState.pressed(131072)) {
                    screenState = 0;
                    animFrame = 0;
                }
                return;
            case 9:
                // Return to main menu saves before switching to game state 3.
                if (InputState.pressed(786944)) {
                    GameState.save();
                    Game.setState((byte) 3);
                }
                if (InputState.pressed(131072)) {
                    screenState = returnScreen;
                    animFrame = 0;
                }
                return;
            case 10:
                // Exit from pause saves, then clears InputState.running; back goes to the pause
                // list in state 1.
                if (InputState.pressed(786944)) {
                    GameState.save();
                    InputState.running = false;
                }
                if (InputState.pressed(131072)) {
                    screenState = 1;
                    animFrame = 0;
                }
                return;
            case 11:
                // Moves between the two choices without wrapping: 65 lowers m_hardmode to no less
                // than 0 and 4098 raises it to no more than 1.
                if (InputState.pressed(65)) {
                    if (m_hardmode <= 0) {
                        return;
                    }
                    --m_hardmode;
                    return;
                }
                if (InputState.pressed(4098)) {
                    if (m_hardmode > 0) {
                        return;
                    }
                    ++m_hardmode;
                    return;
                } else if (InputState.pressed(786944)) {
                    // A choice is locked when it exceeds PlayerData.maxLevel + 1, and confirm is
                    // ignored then; with maxLevel 0, choice 1 passes (1 <= 1).
                    if (m_hardmode > PlayerData.maxLevel + 1) {
                        return;
                    }
                    PlayerData.difficulty = m_hardmode;
                    if (InputState.session == null) {
                        InputState.session = new Session();
                    }
                    System.out.println("m_hardmode: " + PlayerData.difficulty);
                    Game.setState((byte) 15);
                    releaseImages();
                    return;
                } else {
                    // Back returns to state 0 without resetting animFrame.
                    if (InputState.pressed(131072)) {
                        screenState = 0;
                        return;
                    }
                    return;
                }
            default:
                return;
        }
    }

    /** Renders the active splash/main-menu screen and then advances animation/input scene state. */
    public static void render(Graphics dc, int frame) {
        // Draws the current state first and calls update last, so input handled on this frame
        // shows on the next one; state 5 and unknown values draw nothing.
        switch (screenState) {
            case 0:
                drawBackground(dc);
                // Clips to a 20-pixel window at y 280 so that only one row of sysMenuImage shows,
                // with the neighbouring row sliding in from above or below.
                dc.setClip(86, 280, sysMenuImage.getWidth(), 20);
                Painter.drawRegion(dc, sysMenuImage, 0, 20 * selectedIndex, sysMenuImage.getWidth(), 20, 0, 86, 280 + scrollOffset, 20);
                // While sliding, the row the selection came from is drawn as well, and the two
                // share the window: with scrollOffset 10 after moving forward, the previous row
                // shows from 280 to 290 and the new one from 290 to 300.
                if (scrollOffset > 0) {
                    Painter.drawRegion(dc, sysMenuImage, 0, 20 * ((selectedIndex + mainItems.length - 1) % mainItems.length), sysMenuImage.getWidth(), 20, 0, 86, 280 + scrollOffset - 20, 20);
                } else if (scrollOffset < 0) {
                    Painter.drawRegion(dc, sysMenuImage, 0, 20 * ((selectedIndex + 1) % mainItems.length), sysMenuImage.getWidth(), 20, 0, 86, 280 + scrollOffset + 20, 20);
                }
                dc.setClip(0, 0, Screen.width, Screen.height);
                // InputState.frame % 3 moves the two markers above and below the strip apart by 0
                // to 2 pixels.
                int swing = InputState.frame % 3;
                Painter.drawRegion(dc, sysMenuImage, 0, 120, 9, 6, 0, 119, 272 - swing, 20);
                Painter.drawRegion(dc, sysMenuImage, 0, 120, 9, 6, 3, 119, swing + 303, 20);
                MathUtil.drawHints(true, false, dc, 4, 7);
                break;
            case 1:
                drawMainMenu(dc);
                break;
            case 2:
                // States 2, 6 and 9 clear to the same colour and draw the same framed panel as the
                // pause list.
                dc.setColor(5707795);
                dc.fillRect(0, 0, 240, 320);
                Painter.drawPanel(dc, 9, 9, 222, 303, new int[]{8944501, 7622205, 4197898, 16573856}, 3, 15, 6);
                dc.setClip(0, 0, 240, 320);
                // Slide-in for the title button: animFrame 0 places it at 13 - 80 = -67 and
                // animFrame 4 at its rest position 13, moving 20 pixels per frame.
                int btnX = 13 - (4 - animFrame) * 20;
                drawButton(dc, 8944501, 11235421, 5646134, 10569275, 7023422, btnX, 21, 172, Cursor.frameHeight(60), 12, mainItems[2]);
                int[] panelColors = new int[]{4197898, 16573856};
                Painter.fillPanel(dc, 37, 115, 166, 104, 16777215);
                Painter.drawPanel(dc, 37, 115, 166, 104, panelColors);
                int textY = 140;
                // Volume is shown on a 0..10 scale by integer division, so 95 shows as 9.
                String volumeText = "\u97f3  \u91cf\uff1a" + SoundPlayer.volume / 10;
                Painter.drawText(volumeText, 120, textY, 16777215, 4725760, 17, 1, dc);
                textY += dc.getFont().getHeight();
                int volBarY = textY + 19;
                Painter.drawRoundPanel(dc, 74, volBarY, 92, 17, new int[]{4197898, 16573856, 7622205, 0}, 4, 4);
                // Clipping the fill to 86 * volume / 100 pixels draws a partial bar from one full
                // rounded rectangle: volume 50 shows 43 of 86 pixels.
                dc.setClip(77, volBarY + 3, 86 * SoundPlayer.volume / 100, 11);
                dc.setColor(3524103);
                dc.fillRoundRect(77, volBarY + 3, 86, 11, 4, 4);
                dc.setClip(0, 0, 240, 320);
                // frame % 4 folded at 2 gives the sequence 0, 1, 2, 1, which bobs the arrows by up
                // to 2 pixels.
                int arrowOffset = frame % 4;
                if (arrowOffset > 2) {
                    arrowOffset = 4 - arrowOffset;
                }
                // Each arrow shows only while the volume can still move in that direction.
                if (SoundPlayer.volume > 0) {
                    Painter.drawText("<", 74 - arrowOffset - 3, volBarY + 1, 16777215, 4725760, 24, 1, dc);
                }
                if (SoundPlayer.volume < 100) {
                    Painter.drawText(">", arrowOffset + 166 + 3, volBarY + 1, 16777215, 4725760, 20, 1, dc);
                }
                MathUtil.drawHints(false, true, dc, 4, 7);
                break;
            case 3:
                drawPageView(dc, frame);
                break;
            case 4:
                drawBackground(dc);
                MathUtil.drawHints(true, true, dc, 4, 7);
                MathUtil.drawMessage(dc, dialog_exit_warning, false, false);
                break;
            case 5:
                break;
            case 6:
                dc.setColor(5707795);
                dc.fillRect(0, 0, 240, 320);
                Painter.drawPanel(dc, 9, 9, 222, 303, new int[]{8944501, 7622205, 4197898, 16573856}, 3, 2, 6);
                dc.setClip(11, 11, 218, 299);
                btnX = 13 - (4 - animFrame) * 20;
                drawButton(dc, 8944501, 11235421, 5646134, 10569275, 7023422, btnX, 21, 172, Cursor.frameHeight(60), 12, mainItems[4]);
                // Draws the credits slice between scrollOffset and scrollOffset + pageHeight, at
                // the same x 27, y 59 and width 186 used for the help pages.
                MathUtil.drawWrapped(dc, Screen.font, creditsPage.text, 27, 59, 186, creditsPage.scrollOffset, creditsPage.scrollOffset + creditsPage.pageHeight);
                // Page count is a ceiling division: totalHeight 500 with pageHeight 200 gives (500
                // + 199) / 200 = 3.
                int totalPages = (creditsPage.totalHeight + creditsPage.pageHeight - 1) / creditsPage.pageHeight;
                // Current page is 1-based and taken from scrollOffset: offset 400 with pageHeight
                // 200 gives 3.
                int curPage = creditsPage.scrollOffset / creditsPage.pageHeight + 1;
                String pageLabel = "" + curPage + "/" + totalPages;
                int wPage = dc.getFont().stringWidth(pageLabel);
                Painter.drawText(pageLabel, 120, 299, 16777215, 4725760, 33, 1, dc);
                int arrowOffset2 = frame % 4;
                if (arrowOffset2 > 2) {
                    arrowOffset2 = 4 - arrowOffset2;
                }
                if (curPage > 1) {
                    // Arrows sit 5 pixels beyond each side of the centred label, half its width
                    // away from x 120, plus the bob offset.
                    Painter.drawText("<", 120 - wPage / 2 - 5 - arrowOffset2, 299, 16777215, 4725760, 40, 1, dc);
                }
                if (curPage < totalPages) {
                    Painter.drawText(">", 120 + wPage / 2 + 5 + arrowOffset2, 299, 16777215, 4725760, 36, 1, dc);
                }
                MathUtil.drawHints(false, true, dc, 4, 7);
                break;
            case 7:
                drawBackground(dc);
                MathUtil.drawHints(true, true, dc, 4, 7);
                MathUtil.drawMessage(dc, dialog_new_game_warning, false, false);
                break;
            case 8:
                drawBackground(dc);
                MathUtil.drawHints(true, false, dc, 4, 7);
                MathUtil.drawMessage(dc, dialog_archive_warning, false, false);
                break;
            case 9:
                dc.setColor(5707795);
                dc.fillRect(0, 0, 240, 320);
                Painter.drawPanel(dc, 9, 9, 222, 303, new int[]{8944501, 7622205, 4197898, 16573856}, 3, 15, 6);
                MathUtil.drawHints(true, true, dc, 4, 7);
                MathUtil.drawMessage(dc, dialog_ret_warning, false, false);
                break;
            case 10:
                drawMainMenu(dc);
                MathUtil.drawMessage(dc, dialog_exit_warning, true, true);
                break;
            case 11:
                drawDifficultyMenu(dc);
                break;
            default:
                break;
        }
        update();
    }

    /**
     * Draws the two difficulty rows and marks the highlighted one, using a different text colour
     * for locked rows. When the highlighted choice is locked, it shows that choice's warning and
     * passes false as the first drawHints argument.
     */
    private static void drawDifficultyMenu(Graphics dc) {
        boolean showCancel = true;
        dc.setColor(5707795);
        dc.fillRect(0, 0, 240, 320);
        int[] colors = new int[]{8944501, 7622205, 4197898, 16573856};
        Painter.drawPanel(dc, 9, 3, 222, 32, colors, 3, 2, 9);
        Painter.drawText("\u8bf7\u9009\u62e9\u6e38\u620f\u96be\u5ea6", 120, 10, 16774075, 2491649, 17, 1, dc);
        Painter.drawPanel(dc, 9, 38, 222, 257, colors, 3, 15, 15);
        int[] listColors = new int[]{2491649, 15915407, 7160623};
        Painter.drawRoundPanel(dc, 44, 119, 152, 80, listColors, 4, 4);
        int itemY = 132;
        int[] itemColors2 = new int[]{5516828, 9067332};
        int selX = 0;
        int selY = 0;
        // Rows are 35 pixels apart starting at y 132, so the second row sits at y 167.
        for (int i = 0; i < 2; ++i) {
            int[] rowColors;
            // The highlighted row gets its own colours and sets the cursor point at x 169, halfway
            // down the 22-pixel row.
            if (i == m_hardmode) {
                rowColors = new int[]{5516828, 15040308};
                selX = 169;
                selY = itemY + 11;
            } else {
                rowColors = new int[]{5516828, 9067332};
            }
            Painter.drawRoundPanel(dc, 56, itemY, 128, 22, rowColors, 4, 4);
            int textColor;
            // Same lock rule as update state 11: row i is locked when i > PlayerData.maxLevel + 1.
            if (i > PlayerData.maxLevel + 1) {
                textColor = 14145495;
            } else {
                textColor = 16638090;
            }
            Painter.drawText(difficultyNames[i], 120, itemY + 3, textColor, 2491649, 17, 1, dc);
            itemY += 35;
        }
        Cursor.drawFrame(39, selX, selY, 20);
        if (m_hardmode > PlayerData.maxLevel + 1) {
            String warnText = difficultyWarnings[m_hardmode];
            int warnLines = MathUtil.countWrappedLines(Screen.font, warnText, 138);
            // The warning box grows with the line count: 2 lines at a 16-pixel font height give 2
            // * 17 + 14 = 48 pixels.
            int boxH = warnLines * (dc.getFont().getHeight() + 1) + 14;
            Painter.drawRoundPanel(dc, 44, 208, 152, boxH, listColors, 4, 4);
            // Prefixes the same inline sequence that the help texts switch to after their
            // headings, because the warning strings carry none of their own.
            MathUtil.drawWrapped(dc, Screen.font, "\\cfff3bb" + warnText, 52, 216, 138, 0, warnLines);
            showCancel = false;
        }
        MathUtil.drawHints(showCancel, true, dc, 4, 7);
    }

    /**
     * Draws the current help page with a page counter that runs across all help pages and bobbing
     * arrows, inside the same framed panel as the credits.
     */
    private static void drawPageView(Graphics dc, int scrollTick) {
        dc.setColor(5707795);
        dc.fillRect(0, 0, 240, 320);
        Painter.drawPanel(dc, 9, 9, 222, 303, new int[]{8944501, 7622205, 4197898, 16573856}, 3, 2, 6);
        dc.setClip(11, 11, 218, 299);
        int btnX = 13 - (4 - animFrame) * 20;
        drawButton(dc, 8944501, 11235421, 5646134, 10569275, 7023422, btnX, 21, 172, Cursor.frameHeight(60), 12, mainItems[3]);
        MathUtil.drawWrapped(dc, Screen.font, pages[pageIndex].text, 27, 59, 186, pages[pageIndex].scrollOffset, pages[pageIndex].scrollOffset + pages[pageIndex].pageHeight);
        int totalPages = 0;
        int curGlobal = 0;
        // Sums the ceiling page counts of all help pages for the total, and of the pages before
        // pageIndex for the offset of the current one.
        for (int i = 0; i < pages.length; ++i) {
            totalPages += (pages[i].totalHeight + pages[i].pageHeight - 1) / pages[i].pageHeight;
            if (i < pageIndex) {
                curGlobal += (pages[i].totalHeight + pages[i].pageHeight - 1) / pages[i].pageHeight;
            }
        }
        // Example: if the first page spans 3 screens and the second page is at a scrollOffset of
        // one pageHeight, the label reads 3 + 2 = 5.
        int curPage = curGlobal + (pages[pageIndex].scrollOffset / pages[pageIndex].pageHeight + 1);
        String pageLabel = "" + curPage + "/" + totalPages;
        int wPage = dc.getFont().stringWidth(pageLabel);
        Painter.drawText(pageLabel, 120, 299, 16777215, 4725760, 33, 1, dc);
        // Same 0, 1, 2, 1 bob as the other views, driven by the frame passed to render.
        int offsetBase = scrollTick % 4;
        if (offsetBase > 2) {
            offsetBase = 4 - offsetBase;
        }
        if (curPage > 1) {
            Painter.drawText("<", 120 - wPage / 2 - 5 - offsetBase, 299, 16777215, 4725760, 40, 1, dc);
        }
        if (curPage < totalPages) {
            Painter.drawText(">", 120 + wPage / 2 + 5 + offsetBase, 299, 16777215, 4725760, 36, 1, dc);
        }
        MathUtil.drawHints(false, true, dc, 4, 7);
    }

    /**
     * Draws the five pause items as stacked buttons, with the selected one wider and sliding in;
     * states 1 and 10 both use it, and state 10 draws its dialog on top.
     */
    private static void drawMainMenu(Graphics dc) {
        dc.setFont(Screen.font);
        int selX = 0;
        int selY = 0;
        dc.setColor(5707795);
        dc.fillRect(0, 0, 240, 320);
        Painter.drawPanel(dc, 9, 9, 222, 303, new int[]{8944501, 7622205, 4197898, 16573856}, 3, 15, 11);
        dc.setClip(11, 11, 218, 299);
        // Rows start at y 70 and step by the button height plus 19.
        int itemY = 70;
        int menuSize = pauseItems.length;
        for (int i = 0; i < menuSize; ++i) {
            int panelX;
            int barW;
            int barColor;
            int borderColor;
            int shadowColor;
            int gradA;
            int gradB;
            if (i == selectedIndex) {
                int slideOffset;
                // The selected row's x runs -15, -6, 3, 12 while animFrame is below 4, then rests
                // at 4.
                if (animFrame < 4) {
                    slideOffset = -15 + animFrame * 9;
                } else {
                    slideOffset = 4;
                }
                panelX = slideOffset;
                barW = 200;
                barColor = 2427140;
                borderColor = 16316664;
                shadowColor = 9382687;
                gradA = 16753440;
                gradB = 11549212;
                // Cursor point: 19 pixels in from the right end of the 200-pixel selected button,
                // halfway down it.
                selX = panelX + 200 - 19;
                selY = itemY + Cursor.frameHeight(60) / 2;
            } else {
                panelX = 13;
                barW = 172;
                barColor = 8944501;
                borderColor = 11235421;
                shadowColor = 5646134;
                gradA = 10569275;
                gradB = 7023422;
            }
            int buttonHeight = Cursor.frameHeight(60);
            drawButton(dc, barColor, borderColor, shadowColor, gradA, gradB, panelX, itemY, barW, buttonHeight, 12, pauseItems[i]);
            itemY += buttonHeight + 19;
        }
        dc.setClip(0, 0, 240, 320);
        // selX and selY stay 0 when no row matches selectedIndex, which skips the cursor.
        if (selX * selY != 0) {
            Cursor.drawFrame(39, selX, selY, 20);
        }
        MathUtil.drawHints(true, false, dc, 4, 7);
    }

    /**
     * Draws the three splash images at fixed positions with anchor 20, which is Graphics.TOP |
     * Graphics.LEFT; the images must be loaded, so this cannot be used after releaseImages until
     * loadAssets runs again.
     */
    private static void drawBackground(Graphics dc) {
        dc.drawImage(splashImage, 0, 0, 20);
        dc.drawImage(logoAImage, 8, 9, 20);
        dc.drawImage(logoBImage, 29, 247, 20);
    }

    /**
     * Draws a bevelled button: two edge lines at the top and two at the bottom over w - 12 pixels,
     * a two-colour fill between them, corner pieces 60 and 61 at both ends (given the same
     * rectangle as the panel clip), and text centred at x + w / 2.
     */
    private static void drawButton(Graphics dc, int topBorder, int bottomBorder, int shadowColor, int gradA, int gradB, int x, int y, int w, int h, int bevel, String text) {
        dc.setColor(topBorder);
        dc.drawLine(x, y, x + w - 12, y);
        dc.drawLine(x, y + h - 1, x + w - 12, y + h - 1);
        dc.setColor(bottomBorder);
        dc.drawLine(x, y + 1, x + w - 12, y + 1);
        dc.setColor(shadowColor);
        dc.drawLine(x, y + h - 2, x + w - 12, y + h - 2);
        // The fill covers the rows between the top and bottom edge lines, starting at y + 2 with
        // height h - 4.
        Painter.fillPanel(dc, gradA, gradB, x, y + 2, w - 12, h - 4);
        Cursor.drawCorner(60, x, y, 0, 20, 11, 11, 218, 299);
        Cursor.drawCorner(61, x + w - 1, y, 0, 24, 11, 11, 218, 299);
        Painter.drawText(text, x + w / 2, y + 4, 16777215, 4725760, 17, 1, dc);
    }
}
