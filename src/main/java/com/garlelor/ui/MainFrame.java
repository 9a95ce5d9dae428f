/*
 * Builds the main game window and routes the engine's events to the table, betting, stats and
 * history panels. A single bankroll feeds the engine, and the betting and stats panels read from
 * that engine. When the betting panel requests a roll, the frame calls engine.roll, and the
 * frame's own listener then starts the dice animation. Results reported by the engine are held in
 * the pending fields and applied to the panels only when the animation finishes, so outcomes
 * appear after the dice settle. Theme changes reach the components through the theme manager,
 * which the header toggle drives.
 */
package com.garlelor.ui;

import com.garlelor.model.Bankroll;
import com.garlelor.model.CrapsEngine;
import com.garlelor.model.GameListener;
import com.garlelor.model.GamePhase;
import com.garlelor.model.HistoryEntry;
import com.garlelor.model.RollOutcome;
import com.garlelor.theme.Theme;
import com.garlelor.theme.ThemeManager;
import com.garlelor.theme.Themeable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class MainFrame extends JFrame implements Themeable {

    /**
     * Used for the first bankroll, for every reset and in the confirmation text, where it prints
     * as "1000.00 €".
     */
    private static final double STARTING_BANKROLL = 1000.0;

    private final Bankroll bankroll = new Bankroll(STARTING_BANKROLL);
    private final CrapsEngine engine = new CrapsEngine(bankroll);

    private final JPanel root = new JPanel(new BorderLayout(12, 12));

    private final JPanel header = new JPanel(new BorderLayout());
    private final JLabel titleLabel = new JLabel("CRAPS");
    private final JLabel subtitleLabel = new JLabel("Table de casino — édition Swing");
    private final ToggleSwitch themeToggle = new ToggleSwitch(true); // true = dark
    private final JLabel themeIcon = new JLabel("☾");
    private final RoundedButton newGameButton = new RoundedButton("Nouvelle partie");

    private final TablePanel tablePanel = new TablePanel();
    private final BettingPanel bettingPanel = new BettingPanel(engine);
    private final StatsPanel statsPanel = new StatsPanel(engine);
    private final HistoryPanel historyPanel = new HistoryPanel();

    // Pending state for synchronising the listener fan-out with the dice roll animation.
    private HistoryEntry pendingEntry;
    /**
     * pendingPhase and pendingPoint are read only while pendingPhaseChanged is true, so they may
     * still hold values from an earlier roll.
     */
    private GamePhase pendingPhase;
    private int pendingPoint;
    private boolean pendingPhaseChanged;

    public MainFrame() {
        super("Craps — Java Swing");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setMinimumSize(new Dimension(1060, 700));

        buildHeader();
        buildLayout();
        // The roll request and the engine listener are wired before the window is shown, so no
        // roll can happen without the animation hook.
        wireEngine();

        setContentPane(root);
        pack();
        setLocationRelativeTo(null);

        // Registration is the only way these components receive theme changes; a component left
        // out keeps its colours.
        ThemeManager.getInstance().register(this);
        ThemeManager.getInstance().register(tablePanel);
        ThemeManager.getInstance().register(bettingPanel);
        ThemeManager.getInstance().register(statsPanel);
        ThemeManager.getInstance().register(historyPanel);
        ThemeManager.getInstance().register(themeToggle);
        ThemeManager.getInstance().register(newGameButton);
        newGameButton.setStyle(RoundedButton.Style.GHOST);

        // Initial sync.
        tablePanel.getDicePanel().applyTheme(ThemeManager.getInstance().getCurrent());
        bettingPanel.refresh();
        statsPanel.refresh();
        tablePanel.updatePhase(engine.getPhase(), engine.getPoint());
    }

    private void buildHeader() {
        header.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 26f));
        subtitleLabel.setFont(subtitleLabel.getFont().deriveFont(Font.PLAIN, 12f));

        JPanel titleBlock = new JPanel();
        titleBlock.setLayout(new BoxLayout(titleBlock, BoxLayout.Y_AXIS));
        titleBlock.setOpaque(false);
        titleBlock.add(titleLabel);
        titleBlock.add(subtitleLabel);

        JPanel controls = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 0));
        controls.setOpaque(false);

        JPanel themeBlock = new JPanel(new FlowLayout(FlowLayout.CENTER, 6, 0));
        themeBlock.setOpaque(false);
        themeBlock.add(new JLabel("☀"));
        themeBlock.add(themeToggle);
        themeBlock.add(themeIcon);
        controls.add(themeBlock);

        controls.add(newGameButton);

        header.add(titleBlock, BorderLayout.WEST);
        header.add(controls, BorderLayout.EAST);

        // The switch notifies only on user clicks, and its on value is passed straight through as
        // the dark flag.
        themeToggle.addChangeListener(on -> ThemeManager.getInstance().setDark(on));
        newGameButton.addActionListener(e -> confirmNewGame());
    }

    private void buildLayout() {
        root.setBorder(BorderFactory.createEmptyBorder(14, 16, 14, 16));
        root.add(header, BorderLayout.NORTH);

        // Left column: table panel stacked above betting panel.
        JPanel left = new JPanel();
        left.setLayout(new BoxLayout(left, BoxLayout.Y_AXIS));
        left.setOpaque(false);
        tablePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        bettingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        left.add(tablePanel);
        left.add(Box.createVerticalStrut(14));
        left.add(bettingPanel);

        // Middle column: history panel filling the remaining space.
        JPanel center = new JPanel(new BorderLayout(14, 14));
        center.setOpaque(false);
        center.add(left, BorderLayout.WEST);
        center.add(historyPanel, BorderLayout.CENTER);

        root.add(center, BorderLayout.CENTER);
        root.add(statsPanel, BorderLayout.SOUTH);
    }

    private void wireEngine() {
        bettingPanel.setOnRollRequested(this::performRoll);

        engine.addListener(new GameListener() {
            @Override
            public void onRoll(RollOutcome outcome) {
                // Rolling stays disabled for the whole animation, so a second roll cannot start
                // while this roll's results are still pending. Only the completion callback turns
                // it back on.
                bettingPanel.setRollEnabled(false);
                tablePanel.getDicePanel().animateRoll(outcome.getDie1(), outcome.getDie2(), () -> {
                    // After the animation the resolved state becomes visible all at once.
                    if (pendingEntry != null) historyPanel.addEntry(pendingEntry);
                    // The phase label and puck change only if the engine reported a phase change
                    // during this roll.
                    if (pendingPhaseChanged) {
                        tablePanel.updatePhase(pendingPhase, pendingPoint);
                    }
                    statsPanel.refresh();
                    bettingPanel.refresh();
                    bettingPanel.setRollEnabled(true);
                    // Clearing the pending entry and the flag stops the next animation from adding
                    // this roll again or reapplying this phase.
                    pendingEntry = null;
                    pendingPhaseChanged = false;
                });
            }

            @Override
            public void onRollResolved(HistoryEntry entry) {
                // The entry is only stored here; the history panel receives it when the
                // animation's completion callback runs.
                pendingEntry = entry;
            }

            @Override
            public void onPhaseChanged(GamePhase phase, int point) {
                // The values are recorded together with a flag, so updatePhase runs only after
                // rolls that actually changed the phase.
                pendingPhase = phase;
                pendingPoint = point;
                pendingPhaseChanged = true;
            }

            @Override
            public void onBetsChanged() {
            }
        });
    }

    private void performRoll() {
        // This frame's own listener triggers animateRoll() on the dice panel.
        engine.roll();
    }

    private void confirmNewGame() {
        int result = JOptionPane.showConfirmDialog(this,
                "Recommencer une nouvelle partie avec "
                        + String.format("%.2f €", STARTING_BANKROLL) + " ?",
                "Nouvelle partie", JOptionPane.YES_NO_OPTION);
        // Any answer other than Yes, including closing the dialog, leaves the current game
        // untouched.
        if (result == JOptionPane.YES_OPTION) {
            // After the reset, the history is emptied and every panel reads the engine again, so
            // none of them shows values from the old game.
            engine.reset(STARTING_BANKROLL);
            historyPanel.clearHistory();
            tablePanel.updatePhase(engine.getPhase(), engine.getPoint());
            statsPanel.refresh();
            bettingPanel.refresh();
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        root.setBackground(theme.background);
        header.setBackground(theme.background);
        titleLabel.setForeground(theme.textPrimary);
        subtitleLabel.setForeground(theme.textSecondary);
        themeIcon.setForeground(theme.textPrimary);
        // root is the content pane installed in the constructor, so this paints the same panel as
        // the first call.
        getContentPane().setBackground(theme.background);
    }

    /** Entry point of the GUI. Always wrapped in {@link SwingUtilities#invokeLater}. */
    public static void launch() {
        SwingUtilities.invokeLater(() -> {
            try {
                // The look and feel is set before the frame is built, so every component created
                // in the constructor uses it.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception ignored) {
                // Use whatever Swing defaults available.
            }
            // The frame is constructed inside invokeLater, so all of its Swing components are
            // created on the event dispatch thread.
            MainFrame frame = new MainFrame();
            frame.setVisible(true);
        });
    }
}
