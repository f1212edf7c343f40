/*
 * Tests gadget drag and drop by building mouse events by hand and dispatching them straight to the
 * component being dragged. Each target is a screen point computed from a component's on-screen
 * bounds on the event thread. That point is converted into the source's local coordinates at the
 * moment of dispatch. Every drag first steps 15 pixels straight down and only then moves to the
 * target. A GadgetListener records events in a shared list, so tests can check which events fired
 * and in what order. Setup waits until the frame shows and has a focus owner before any test runs.
 */
package com.jidesoft.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the drag controller, as the gadget manager installs it, with mouse and key events in a
 * showing frame: a palette button at the left, then a column with gadgets A and B, each holding a
 * text field, then an empty column.
 */
public class GadgetDragControllerTest {
    private JFrame frame;
    private GadgetManager manager;
    private GadgetContainer left;
    private GadgetContainer right;
    private GadgetComponent a;
    private GadgetComponent b;
    private GadgetPaletteButton paletteButton;
    /**
     * Filled by the listener registered in setup and read in arrival order; JUnit builds a new
     * test instance per method, so the list starts empty in each test.
     */
    private final List<GadgetEvent> events = new ArrayList<GadgetEvent>();

    @Before
    public void showDashboard() throws Exception {
        // Builds all Swing components on the event dispatch thread; invokeAndWait blocks until the
        // frame is built and made visible.
        SwingUtilities.invokeAndWait(() -> {
            manager = new GadgetManager();
            left = new GadgetContainer(manager);
            right = new GadgetContainer(manager);
            // A comes from the manager's showGadget, and the tests expect it first in the left
            // column; B is a second component of the same gadget, with listeners installed by hand
            // and added after A.
            a = manager.showGadget(new Gadget(manager, "A", () -> new JTextField("gadget A")));
            b = a.getGadget().createGadgetComponent();
            manager.installListeners(b);
            left.add(b);
            paletteButton = new GadgetPaletteButton(new Gadget(manager, "Note", () -> new JLabel("note")));
            // The list's add method is the listener, so every GadgetEvent the manager fires is
            // recorded.
            manager.addGadgetListener(events::add);
            JPanel columns = new JPanel(new GridLayout(1, 2, 6, 0));
            columns.add(left);
            columns.add(right);
            frame = new JFrame();
            frame.add(paletteButton, BorderLayout.WEST);
            frame.add(columns, BorderLayout.CENTER);
            frame.setBounds(50, 50, 400, 300);
            frame.setVisible(true);
        });
        // Showing and focusing happen asynchronously after setVisible, so this polls every 20 ms
        // for up to five seconds; past the deadline it carries on without failing.
        long end = System.currentTimeMillis() + 5000;
        while ((!left.isShowing() || frame.getFocusOwner() == null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Lays the columns out so the bounds that point() reads are current.
        SwingUtilities.invokeAndWait(() -> frame.validate());
    }

    @After
    public void disposeFrame() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    public void dropOverUpperHalfOfGadgetPutsDraggedGadgetAboveItAndTellsListeners() throws Exception {
        // B is dropped a quarter of the way down A. The expected order [b, a] means a drop on a
        // gadget's upper half inserts before that gadget. Exactly one GADGET_COMPONENT_DROPPED
        // event, naming B, must fire.
        drag(b, center(b), point(a, 0.25), true);
        assertArrayEquals(new Component[]{b, a}, left.getComponents());
        assertEquals(1, events.size());
        assertEquals(GadgetEvent.GADGET_COMPONENT_DROPPED, events.get(0).getID());
        assertEquals(b, events.get(0).getGadgetComponent());
    }

    @Test
    public void dropOverLowerHalfOfGadgetPutsDraggedGadgetBelowIt() throws Exception {
        // This mirrors the previous case: A is dropped three quarters of the way down B, in its
        // lower half, so it goes after B.
        drag(a, center(a), point(b, 0.75), true);
        assertArrayEquals(new Component[]{b, a}, left.getComponents());
    }

    @Test
    public void dropOverEmptyColumnPutsGadgetAtItsTop() throws Exception {
        // The right column holds nothing, so a drop at its middle still inserts A at index 0, with
        // y 0.
        drag(a, center(a), point(right, 0.5), true);
        assertArrayEquals(new Component[]{b}, left.getComponents());
        assertArrayEquals(new Component[]{a}, right.getComponents());
        assertEquals(0, a.getY());
    }

    @Test
    public void returningFromEmptyColumnToSameGadgetHalfDropsNextToThatGadget() throws Exception {
        // The press and the 15-pixel step are done by hand here, because the pointer has to visit
        // several places before release. It hovers over B's lower half, then the empty right
        // column, then the same half again, and releases there. The drop must land next to B, and
        // nothing may be left in the right column.
        Point start = center(a);
        press(a, start);
        mouse(a, MouseEvent.MOUSE_DRAGGED, new Point(start.x, start.y + 15), 0);
        Point lowerHalfOfB = point(b, 0.75);
        mouse(a, MouseEvent.MOUSE_DRAGGED, lowerHalfOfB, 0);
        mouse(a, MouseEvent.MOUSE_DRAGGED, point(right, 0.5), 0);
        mouse(a, MouseEvent.MOUSE_DRAGGED, lowerHalfOfB, 0);
        mouse(a, MouseEvent.MOUSE_RELEASED, lowerHalfOfB, 0);
        assertArrayEquals(new Component[]{b, a}, left.getComponents());
        assertEquals(0, right.getComponentCount());
    }

    @Test
    public void escapeDuringDragPutsGadgetBack() throws Exception {
        // The focus is in B's text field, not on the palette button, when A is dragged.
        onEdt(() -> b.getComponent(0).requestFocusInWindow());
        onEdt(() -> assertTrue(b.getComponent(0).isFocusOwner()));
        // No release yet, so the controller is still mid-drag, hovering over the right column,
        // when Escape arrives.
        drag(a, center(a), point(right, 0.5), false);
        // Posted to the frame, the key goes to its focus owner, as a pressed key does.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(frame, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        // The release after Escape must not drop anything. A stays first in the left column and
        // visible, and no event fires.
        mouse(a, MouseEvent.MOUSE_RELEASED, point(right, 0.5), 0);
        assertArrayEquals(new Component[]{a, b}, left.getComponents());
        assertEquals(0, right.getComponentCount());
        assertTrue(a.isVisible());
        assertTrue(events.isEmpty());
    }

    @Test
    public void paletteDragIntoColumnAddsNewGadgetComponentThere() throws Exception {
        // A palette drag creates a new component for the button's gadget rather than moving one.
        // The event is GADGET_COMPONENT_CREATED and names that new component.
        drag(paletteButton, center(paletteButton), point(right, 0.5), true);
        assertEquals(1, right.getComponentCount());
        GadgetComponent added = (GadgetComponent) right.getComponent(0);
        assertEquals(paletteButton.getGadget(), added.getGadget());
        assertEquals(GadgetEvent.GADGET_COMPONENT_CREATED, events.get(0).getID());
        assertEquals(added, events.get(0).getGadgetComponent());
    }

    @Test
    public void paletteDragReleasedOverNoColumnAddsNothing() throws Exception {
        Point start = center(paletteButton);
        // The target keeps the button's x and lies 60 pixels below its centre, in the west region,
        // so it is over neither column.
        drag(paletteButton, start, new Point(start.x, start.y + 60), true);
        assertEquals(2, left.getComponentCount());
        assertEquals(0, right.getComponentCount());
        // Only the layered pane's original child may remain, so nothing added there during the
        // drag is left behind.
        assertEquals(1, frame.getLayeredPane().getComponentCount());
    }

    @Test
    public void doubleClickOnPaletteButtonShowsItsGadget() throws Exception {
        // A click count of 2 on a MOUSE_CLICKED event is enough; the gadget's new component is
        // expected as the only child of the right column.
        mouse(paletteButton, MouseEvent.MOUSE_CLICKED, center(paletteButton), 2);
        assertEquals(1, right.getComponentCount());
        assertEquals(paletteButton.getGadget(), ((GadgetComponent) right.getComponent(0)).getGadget());
    }

    /**
     * Presses on the source, drags it past the 10-pixel threshold and on to the target, then
     * releases there if asked; points are on screen.
     */
    private void drag(Component source, Point start, Point target, boolean release) throws Exception {
        press(source, start);
        // The step goes straight down from the start, so the threshold is cleared even when the
        // target is close to the start point.
        mouse(source, MouseEvent.MOUSE_DRAGGED, new Point(start.x, start.y + 15), 0);
        mouse(source, MouseEvent.MOUSE_DRAGGED, target, 0);
        if (release) {
            mouse(source, MouseEvent.MOUSE_RELEASED, target, 0);
        }
    }

    private void press(Component source, Point screenPoint) throws Exception {
        // A press carries click count 1; drags and releases pass 0.
        mouse(source, MouseEvent.MOUSE_PRESSED, screenPoint, 1);
    }

    /**
     * Dispatches a left-button mouse event to the source at a screen point, converted to the
     * source's coordinates at that moment, as the event queue does for the component that got the
     * press.
     */
    private void mouse(Component source, int id, Point screenPoint, int clickCount) throws Exception {
        onEdt(() -> {
            // Copies the point because convertPointFromScreen changes its argument in place, while
            // the caller's screen point is still needed for the event's screen coordinates.
            Point p = new Point(screenPoint);
            SwingUtilities.convertPointFromScreen(p, source);
            // Clicked events carry no button-down mask. Presses, drags and releases carry
            // BUTTON1_DOWN_MASK, so drags read as left-button drags.
            int modifiers = id == MouseEvent.MOUSE_CLICKED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
            // Every event goes to the source itself, even when the pointer is over another
            // component, so a whole drag reaches the component that got the press.
            source.dispatchEvent(new MouseEvent(source, id, System.currentTimeMillis(), modifiers, p.x, p.y,
                    screenPoint.x, screenPoint.y, clickCount, false, MouseEvent.BUTTON1));
        });
    }

    private Point center(Component component) throws Exception {
        return point(component, 0.5);
    }

    /**
     * Screen point at the horizontal center of the component, at the given fraction of its height.
     */
    private Point point(Component component, double heightFraction) throws Exception {
        // A one-slot array lets the lambda on the event thread hand its result back, since locals
        // captured by a lambda must be effectively final.
        Point[] result = new Point[1];
        onEdt(() -> {
            Rectangle r = new Rectangle(component.getLocationOnScreen(), component.getSize());
            // For example, a component at screen (100, 200) sized 80 by 40, with fraction 0.25,
            // gives (140, 210); the int cast truncates.
            result[0] = new Point(r.x + r.width / 2, r.y + (int) (r.height * heightFraction));
        });
        return result[0];
    }

    private static void onEdt(Runnable runnable) throws Exception {
        // invokeAndWait wraps anything thrown in the runnable, assertion errors included, in
        // InvocationTargetException, so a failure still fails the test. It must not be called from
        // the event thread itself, where it throws an Error.
        SwingUtilities.invokeAndWait(runnable);
    }
}
