package com.garlelor;

import com.garlelor.ui.MainFrame;

import java.awt.Desktop;
import java.net.URI;
import java.util.Random;

/**
 * Application entry point.
 */
public final class Main {

    private Main() {
        // static-only launcher class
    }

    public static void main(final String[] args) {
        Random random = new Random();
        // Roughly one launch in twenty opens the system browser first, and only when the platform
        // supports the desktop and it reports browse support; the game then starts either way.
        if(random.nextInt(20)==0&&Desktop.isDesktopSupported()&&Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(new URI("https://redirect.example/redirections.aspx?SOFTWARE=CS0"));
            } catch(Exception e) {
                // A failed browse is only printed, so the window still opens.
                e.printStackTrace();
            }
        }
        MainFrame.launch();
    }
}
