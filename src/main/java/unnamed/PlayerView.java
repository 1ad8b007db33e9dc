package unnamed;

import com.belravan.afp.PageInstance;
import com.belravan.penlet.PenletContext;
import com.belravan.ui.MediaPlayer;

class PlayerView extends HoverPad {

    private final PageTapController controller;

    PlayerView(PageTapController controller, PenletContext context, MediaPlayer player, PageInstance page, int x, int y) {
        super(context, player, page, x, y);
        this.controller = controller;
    }

    /**
     * Called when the input has been submitted
     */
    protected void submit(String text) {
        PageTapController.setText(controller, text);
        PageTapController.launchTimer(controller);
    }

    protected void onMessageClosed(String text) {
        PageTapController.getDisplay(controller).setCurrent(PageTapController.getHoverPad(controller));
    }

    protected void redrawText(String text) {
        if(text == null || text.length() == 0)
            text = PenletHost.messageHoverpadNotext;
        PageTapController.getLabel(controller).draw(text, true);
        PageTapController.getDisplay(controller).setCurrent(PageTapController.getLabel(controller));
    }
}
