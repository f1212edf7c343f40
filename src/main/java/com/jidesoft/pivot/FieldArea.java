package com.jidesoft.pivot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Shows the fields of one area (row, column, data, filter or unassigned) as boxes with their
 * titles, one after another. The boxes of the row area line up with the columns of the row header
 * table.
 */
public class FieldArea extends JPanel {
    private static final int GAP = 2;

    private final int _areaType;
    private final String _hint;
    private JTable _table;
    private int _preferredWidth = -1;

    FieldArea(int areaType, String hint) {
        super(null);
        _areaType = areaType;
        _hint = hint;
        setBorder(BorderFactory.createEmptyBorder(GAP, GAP, GAP, GAP));
    }

    /**
     * One of PivotField.AREA_ROW, AREA_COLUMN, AREA_DATA, AREA_FILTER or AREA_NONE.
     */
    public int getAreaType() {
        return _areaType;
    }

    void addField(PivotField field) {
        JLabel box = new JLabel(field.getTitle());
        box.setOpaque(true);
        box.setBackground(UIManager.getColor("Button.background"));
        box.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
                BorderFactory.createEmptyBorder(1, 4, 1, 4)));
        add(box);
    }

    /**
     * Lines the boxes up with the columns of the table, or lets them take their own widths when
     * the table is null.
     */
    void setColumnTable(JTable table) {
        _table = table;
        revalidate();
        repaint();
    }

    /**
     * Keeps the width the boxes now take as the area's preferred width.
     */
    void savePreferredWidth() {
        int count = getComponentCount();
        _preferredWidth = count == 0 ? -1 : getComponent(count - 1).getX() + getComponent(count - 1).getWidth() + getInsets().right;
    }

    @Override
    public void removeAll() {
        super.removeAll();
        _preferredWidth = -1;
    }

    @Override
    public void doLayout() {
        Insets insets = getInsets();
        int x = insets.left;
        for (int i = 0; i < getComponentCount(); i++) {
            Component box = getComponent(i);
            Dimension size = box.getPreferredSize();
            int width = _table != null && i < _table.getColumnCount() ? _table.getColumnModel().getColumn(i).getWidth() : size.width;
            box.setBounds(x, insets.top, width, size.height);
            x += width + (_table != null ? 0 : GAP);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        int width = insets.left + insets.right;
        int height = new JLabel("X").getPreferredSize().height + 6;
        for (int i = 0; i < getComponentCount(); i++) {
            Dimension size = getComponent(i).getPreferredSize();
            width += size.width + GAP;
            height = Math.max(height, size.height);
        }
        return new Dimension(_preferredWidth > 0 ? _preferredWidth : width, height + insets.top + insets.bottom);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (getComponentCount() == 0) {
            g.setColor(Color.GRAY);
            g.drawString(_hint, getInsets().left + 4, getHeight() / 2 + g.getFontMetrics().getAscent() / 2 - 1);
        }
    }
}
