/*
 * Stand-in (stubs/) for the Swing library's table utility class: only the member this project
 * calls, doing its plain work.
 */
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableUtils {
    /**
     * Gives each column of the target table the width of the source table's column at the same
     * index, at once.
     */
    public static void synchronizeTableColumnWidthNow(JTable source, JTable target) {
        TableColumnModel from = source.getColumnModel();
        TableColumnModel to = target.getColumnModel();
        for (int i = 0; i < Math.min(from.getColumnCount(), to.getColumnCount()); i++) {
            int width = from.getColumn(i).getWidth();
            TableColumn column = to.getColumn(i);
            column.setPreferredWidth(width);
            column.setWidth(width);
        }
    }
}
