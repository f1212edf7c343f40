/*
 * Builds and shows a dashboard window on the event dispatch thread. One GadgetManager owns two
 * columns, registered left then right. Three of the four gadgets are placed through showGadget,
 * and the note is reached only through a palette button. A listener on the manager rewrites the
 * status label on each gadget event, and the frame puts the palette west, the columns in the
 * center and the status south.
 */
package examples;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.dashboard.GadgetContainer;
import com.jidesoft.dashboard.GadgetEvent;
import com.jidesoft.dashboard.GadgetManager;
import com.jidesoft.dashboard.GadgetPaletteButton;

/**
 * A dashboard with two columns of gadgets. Drag a gadget by its frame to another place (Escape
 * cancels), drag the palette button into a column to add a note there, or double click it to add
 * a note to the shorter column.
 */
public class DashboardExample {
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                GadgetManager manager = new GadgetManager();
                GadgetContainer left = new GadgetContainer(manager);
                // showGadget picks the column with the fewest components, the first on a tie. The
                // calls below therefore put the clock left (0 to 0), the weather right (1 to 0)
                // and the to-do list left again (1 to 1).
                GadgetContainer right = new GadgetContainer(manager);

                // Formatted once, so every clock component shows the start time rather than a
                // running clock.
                final String time = new SimpleDateFormat("HH:mm").format(new Date());
                // The supplier runs on each createGadgetComponent, so every new component gets its
                // own label.
                Gadget clock = new Gadget(manager, "Clock", () -> new JLabel("It is " + time));
                Gadget weather = new Gadget(manager, "Weather", () -> new JLabel("Sunny, 21 \u00b0C"));
                Gadget todo = new Gadget(manager, "To do", () -> new JLabel("<html>Write report<br>Call Ann</html>"));
                Gadget note = new Gadget(manager, "Note", () -> new JLabel("A new note"));
                manager.showGadget(clock);
                manager.showGadget(weather);
                manager.showGadget(todo);

                final JLabel status = new JLabel("Drag gadgets between the columns.");
                // Any event other than a drop is reported as Created.
                manager.addGadgetListener(e -> status.setText((e.getID() == GadgetEvent.GADGET_COMPONENT_DROPPED
                        ? "Dropped " : "Created ") + e.getGadget().getKey()));

                JPanel columns = new JPanel(new GridLayout(1, 2, 6, 0));
                columns.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
                columns.add(left);
                columns.add(right);
                JToolBar palette = new JToolBar(JToolBar.VERTICAL);
                palette.setFloatable(false);
                palette.add(new GadgetPaletteButton(note));

                JFrame frame = new JFrame("Dashboard");
                frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
                frame.add(palette, BorderLayout.WEST);
                frame.add(columns, BorderLayout.CENTER);
                frame.add(status, BorderLayout.SOUTH);
                frame.setSize(480, 360);
                frame.setLocationRelativeTo(null);
                frame.setVisible(true);
            }
        });
    }
}
