package unnamed;

import com.belravan.util.TimerTask;

class ResultTimerTask extends TimerTask {

    private final PageTapController controller;
    ResultTimerTask(PageTapController controller) {
        this.controller = controller;
    }
    public void run() {
        PageTapController.getHost(controller).showResult(PageTapController.getText(controller));
        PageTapController.getTimer(controller).cancel();
        PageTapController.setTimer(controller, null);
    }
}
