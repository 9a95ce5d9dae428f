/*
 * Drives the real Swing window as a player would: each test launches a MainFrame, acts on it
 * through button clicks, synthetic mouse clicks and answers to option panes, and reads the results
 * back from labels, the history list and painted pixels. Every read or write of a component goes
 * through edt, which runs the work on the event thread and waits for its result. Components are
 * found by type and label text, walking the container tree, so the tests depend on the French
 * labels and on the "%.2f €" money format. Dialogs are modal, so clicks are posted for later and
 * the dialog is polled for from the test thread.
 */
package com.garlelor.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlelor.theme.Theme;
import com.garlelor.theme.Themes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * One test a job, each on a window started by {@link MainFrame#launch()} and driven through its
 * components as a player would.
 */
class MainFrameTest {

    /**
     * The colour expected at the puck's sample pixel while no point is set.
     */
    private static final Color PUCK_OFF = new Color(0x3C3C3C);
    private static final String COME_OUT = "COME OUT — misez et lancez";

    private MainFrame frame;

    @BeforeEach
    void launch() throws Exception {
        // Frames from earlier tests can still be listed, so only a MainFrame missing from this
        // snapshot counts as the new window.
        final List<Frame> before = Arrays.asList(Frame.getFrames());
        MainFrame.launch();
        frame = edt(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof MainFrame && !before.contains(f)) {
                    return (MainFrame) f;
                }
            }
            return null;
        });
        assertNotNull(frame);
    }

    @AfterEach
    void close() throws Exception {
        edt(() -> {
            frame.dispose();
            return null;
        });
    }

    @Test
    void startShowsTheTableInComeOut() throws Exception {
        assertTrue(edt(frame::isShowing));
        assertEquals("Craps — Java Swing", frame.getTitle());
        assertEquals(money(1000), stat("SOLDE"));
        assertEquals("0", stat("LANCERS"));
        assertEquals(COME_OUT, caption());
        assertEquals(PUCK_OFF.getRGB(), puckColour());
    }

    @Test
    void chipSetsTheSizeOfTheNextBet() throws Exception {
        // The fifth chip (index 4) is expected to set a bet of 100.
        clickChip(4);
        click(button(spot("Field"), "+ Miser"));
        assertEquals(money(100), amount("Field"));
    }

    @Test
    void betLandsOnItsSpotAndARefusalShowsTheEngineReason() throws Exception {
        // The sixth chip stakes 500, half the balance. A Pass Line bet disables Don't Pass, the
        // first Field bet takes the other half, and the second Field bet must be refused through a
        // dialog showing the engine's message.
        clickChip(5);
        click(button(spot("Pass Line"), "+ Miser"));
        assertEquals(money(500), amount("Pass Line"));
        assertFalse(edt(button(spot("Don't Pass"), "+ Miser")::isEnabled));

        click(button(spot("Field"), "+ Miser"));
        click(button(spot("Field"), "+ Miser"));
        final JOptionPane pane = optionPane();
        assertEquals("Mise refusée", edt(() -> ((JDialog) SwingUtilities.getWindowAncestor(pane)).getTitle()));
        assertEquals("Solde insuffisant.", pane.getMessage());
        answer(pane, JOptionPane.OK_OPTION);
        // After the dialog is dismissed, both stakes are exactly as they were before the refused
        // bet.
        assertEquals(money(500), amount("Field"));
        assertEquals(money(500), amount("Pass Line"));
    }

    @Test
    void takenBackStakesReturnToTheBalance() throws Exception {
        clickChip(5);
        click(button(spot("Pass Line"), "+ Miser"));
        click(button(spot("Field"), "+ Miser"));
        click(button(spot("Field"), "Retirer"));
        assertEquals(money(0), amount("Field"));
        assertEquals(money(500), amount("Pass Line"));

        // With the whole balance staked, each bet below only lands if the stakes came back.
        click(button(spot("Field"), "+ Miser"));
        // During come-out, clearing takes back the Pass Line as well as the Field.
        click(button(frame, "Effacer les mises"));
        assertEquals(money(0), amount("Field"));
        assertEquals(money(0), amount("Pass Line"));
        click(button(spot("Pass Line"), "+ Miser"));
        click(button(spot("Field"), "+ Miser"));
        assertEquals(money(500), amount("Field"));
        assertEquals(money(500), amount("Pass Line"));
        // Both bets fitting proves that each stake was refunded, since no refusal dialog appeared.
        assertTrue(edt(() -> optionPaneOrNull() == null));
    }

    @Test
    void rollAnimatesThenShowsTheResolvedRoll() throws Exception {
        // With no chip chosen, the bet is expected to be 25, which the balance check below relies
        // on.
        click(button(spot("Field"), "+ Miser"));
        roll();

        // A history row reads "#001  d + d = total … →  balance"; group 4 is the balance after the
        // roll.
        final Matcher row = Pattern.compile("#001  (\\d) \\+ (\\d) = (\\d+) .*→  (.+)")
                .matcher(historyRow(0));
        assertTrue(row.matches(), historyRow(0));
        final int total = Integer.parseInt(row.group(3));
        assertEquals(Integer.parseInt(row.group(1)) + Integer.parseInt(row.group(2)), total);
        // The Field multiplier is recomputed from the shown total, as in the engine test.
        final int fieldMultiplier = total == 2 ? 2 : total == 12 ? 3
                : Arrays.asList(3, 4, 9, 10, 11).contains(total) ? 1 : -1;
        assertEquals(money(1000 + 25 * fieldMultiplier), row.group(4));
        assertEquals(row.group(4), stat("SOLDE"));
        assertEquals("1", stat("LANCERS"));
        assertEquals(money(0), amount("Field"));

        // A come-out total from 4 to 10 other than 7 sets the point. The puck is then expected to
        // be painted in the dark theme's surface colour.
        final boolean point = total >= 4 && total <= 10 && total != 7;
        assertEquals(point ? "POINT EN JEU" : COME_OUT, caption());
        assertEquals((point ? Themes.DARK.surface : PUCK_OFF).getRGB(), puckColour());
    }

    @Test
    void switchRepaintsEverythingInTheOtherThemeAndBack() throws Exception {
        // The window starts in the dark theme, and each click on the switch flips it.
        final Component toggle = find(frame, ToggleSwitch.class, c -> true);
        assertPaintedIn(Themes.DARK);
        clickMouse(toggle);
        assertPaintedIn(Themes.LIGHT);
        clickMouse(toggle);
        assertPaintedIn(Themes.DARK);
    }

    @Test
    void newGameStartsOverOnlyWhenConfirmed() throws Exception {
        click(button(spot("Field"), "+ Miser"));
        roll();
        final String balance = stat("SOLDE");

        click(button(frame, "Nouvelle partie"));
        // Declining keeps the history, roll count and balance; confirming resets all of them and
        // both round counters.
        answer(optionPane(), JOptionPane.NO_OPTION);
        assertEquals(1, historySize());
        assertEquals("1", stat("LANCERS"));
        assertEquals(balance, stat("SOLDE"));

        click(button(frame, "Nouvelle partie"));
        answer(optionPane(), JOptionPane.YES_OPTION);
        assertEquals(0, historySize());
        assertEquals(money(1000), stat("SOLDE"));
        assertEquals("0", stat("LANCERS"));
        assertEquals("0", stat("MANCHES GAGNÉES"));
        assertEquals("0", stat("MANCHES PERDUES"));
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static <T> T edt(final Callable<T> call) throws Exception {
        // FutureTask keeps the callable's result or exception for get, which rethrows a failure
        // wrapped in an ExecutionException. invokeAndWait must not be called from the event
        // thread.
        final FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    private static String money(final double amount) {
        return String.format("%.2f €", amount);
    }

    private static List<Component> tree(final Component root) {
        // Preorder walk, with the root first and then each child's subtree in order, so a search
        // returns the first match in that order.
        final List<Component> all = new ArrayList<>(List.of(root));
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                all.addAll(tree(child));
            }
        }
        return all;
    }

    private static <T extends Component> T find(final Component root, final Class<T> type,
                                                final Predicate<T> test) throws Exception {
        final T found = edt(() -> tree(root).stream().filter(type::isInstance).map(type::cast)
                .filter(test).findFirst().orElse(null));
        assertNotNull(found, type.getSimpleName() + " not found");
        return found;
    }

    private static String text(final Component root, final Predicate<String> test) throws Exception {
        // The label is found on the event thread, and its text is then read there too.
        return edt(find(root, JLabel.class, l -> test.test(l.getText()))::getText);
    }

    private static AbstractButton button(final Component root, final String label) throws Exception {
        return find(root, AbstractButton.class, b -> label.equals(b.getText()));
    }

    private BetSpot spot(final String title) throws Exception {
        // A BetSpot is chosen by whether some label inside it has exactly the given title.
        return find(frame, BetSpot.class, s -> tree(s).stream()
                .anyMatch(c -> c instanceof JLabel && title.equals(((JLabel) c).getText())));
    }

    private String amount(final String title) throws Exception {
        // The stake is the first label in the spot whose text ends in the euro sign.
        return text(spot(title), t -> t.endsWith("€"));
    }

    private String stat(final String title) throws Exception {
        final JLabel label = find(frame, JLabel.class, l -> title.equals(l.getText()));
        // The value is the first label beside the title label in the same parent whose text
        // differs from the title.
        return text(label.getParent(), t -> !title.equals(t));
    }

    private String caption() throws Exception {
        // The caption is the first label found inside the table panel.
        return text(find(frame, TablePanel.class, t -> true), t -> true);
    }

    private JList<?> history() throws Exception {
        return find(frame, JList.class, l -> true);
    }

    private int historySize() throws Exception {
        final JList<?> list = history();
        return edt(() -> list.getModel().getSize());
    }

    /** The text a history row is drawn with. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private String historyRow(final int index) throws Exception {
        final JList list = history();
        // Rendering the row through the list's own renderer yields the text as drawn; the cast
        // assumes the renderer returns a JLabel.
        return edt(() -> ((JLabel) list.getCellRenderer().getListCellRendererComponent(list,
                list.getModel().getElementAt(index), index, false, false)).getText());
    }

    /** Clicks later on the event thread, then waits until it and a dialog it may open have started. */
    private static void click(final AbstractButton button) throws Exception {
        // The click is posted rather than run so that, if it opens a modal dialog, this thread is
        // not blocked inside it.
        SwingUtilities.invokeLater(button::doClick);
        // This empty task runs only after the posted click, and a modal dialog keeps the event
        // queue pumping, so the wait ends even while the dialog stays open.
        edt(() -> null);
    }

    private static void clickMouse(final Component target) throws Exception {
        edt(() -> {
            // A synthetic left click at (5, 5) with a click count of 1 reaches components that
            // react to mouse clicks rather than to actions.
            target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    private void clickChip(final int index) throws Exception {
        final ChipSelector chips = find(frame, ChipSelector.class, c -> true);
        // Chips are picked by their position among the selector's children.
        clickMouse(edt(() -> chips.getComponent(index)));
    }

    private void roll() throws Exception {
        final AbstractButton button = button(frame, "LANCER LES DÉS");
        click(button);
        assertFalse(edt(button::isEnabled), "disabled while the dice animate");
        // Polls at most 100 times at 50 ms, so the animation has about five seconds to finish.
        for (int i = 0; i < 100 && !edt(button::isEnabled); i++) {
            Thread.sleep(50);
        }
        assertTrue(edt(button::isEnabled), "enabled again after the animation");
    }

    private static JOptionPane optionPaneOrNull() {
        // Returns the first option pane in any showing dialog, or null when none is shown.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                for (Component c : tree(w)) {
                    if (c instanceof JOptionPane) {
                        return (JOptionPane) c;
                    }
                }
            }
        }
        return null;
    }

    private static JOptionPane optionPane() throws Exception {
        JOptionPane pane = null;
        // Polls for about five seconds, because a posted click opens its dialog later.
        for (int i = 0; i < 100 && pane == null; i++) {
            pane = edt(MainFrameTest::optionPaneOrNull);
            if (pane == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(pane, "no dialog shown");
        return pane;
    }

    private static void answer(final JOptionPane pane, final int option) throws Exception {
        edt(() -> {
            // Setting the value closes a dialog made from a JOptionPane and hands that option back
            // to the code that showed it; the empty task after it waits for that code to run.
            pane.setValue(option);
            return null;
        });
        edt(() -> null);
    }

    private static BufferedImage paint(final Component component) throws Exception {
        return edt(() -> {
            // Paints off-screen at the component's current size; a component with zero width or
            // height would make the BufferedImage constructor throw.
            final BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(),
                    BufferedImage.TYPE_INT_ARGB);
            component.paint(image.getGraphics());
            return image;
        });
    }

    private int puckColour() throws Exception {
        final Component puck = find(frame, Component.class,
                c -> c.getClass().getSimpleName().equals("PointPuck"));
        final BufferedImage image = paint(puck);
        // Samples the horizontal centre of the puck at 12 pixels down.
        return image.getRGB(image.getWidth() / 2, 12);
    }

    /** Counts the opaque pixels of each colour, keyed by RGB. */
    private static Map<Integer, Integer> colours(final Component component) throws Exception {
        final BufferedImage image = paint(component);
        final Map<Integer, Integer> counts = new HashMap<>();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Only fully opaque pixels count, so transparent corners and partly covered
                // antialiased edges do not sway the totals.
                if (image.getRGB(x, y) >>> 24 == 0xFF) {
                    counts.merge(image.getRGB(x, y), 1, Integer::sum);
                }
            }
        }
        return counts;
    }

    private static int mostPainted(final Map<Integer, Integer> counts) {
        // The colour with the most pixels; orElseThrow fails when nothing opaque was painted.
        return counts.entrySet().stream().max(Map.Entry.comparingByValue()).orElseThrow().getKey();
    }

    private void assertPaintedIn(final Theme theme) throws Exception {
        // A theme counts as applied when the content pane takes its background, the history card
        // is mostly its surface colour, and the dice are mostly the face colour with some
        // pip-coloured pixels.
        assertEquals(theme.background, edt(frame.getContentPane()::getBackground));
        assertEquals(theme.surface.getRGB(), mostPainted(colours(find(frame, HistoryPanel.class, h -> true))));
        final Map<Integer, Integer> dice = colours(find(frame, DicePanel.class, d -> true));
        assertEquals(theme.diceFace.getRGB(), mostPainted(dice));
        assertTrue(dice.containsKey(theme.dicePip.getRGB()), "pips in " + theme.name);
    }
}
