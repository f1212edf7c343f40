/*
 * Builds a sales pivot on the event dispatch thread and exports it to a workbook. The raw table
 * model feeds a PivotDataModel whose fields are assigned to the row, column and data areas, and a
 * PivotTablePane shows it in a frame. The export runs right after the frame is shown, and an
 * export failure is printed while the window stays open.
 */
package examples;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import com.jidesoft.hssf.HssfPivotTableUtils;
import com.jidesoft.pivot.PivotDataModel;
import com.jidesoft.pivot.PivotField;
import com.jidesoft.pivot.PivotTablePane;

/**
 * Builds a pivot of a small sales table, shows it in a frame and exports it to an Excel file
 * (the file named as the first argument, pivot.xls by default).
 */
public class PivotExample {
    public static void main(String[] args) {
        // Read before invokeLater; a relative name resolves against the working folder, as the
        // printed absolute path shows.
        File file = new File(args.length > 0 ? args[0] : "pivot.xls");
        SwingUtilities.invokeLater(() -> {
            // Eight rows with gaps: West has no Pears in Q1, and North has only Plums in Q1.
            DefaultTableModel sales = new DefaultTableModel(new Object[][]{
                    {"East", "Apples", "Q1", 120}, {"East", "Apples", "Q2", 90},
                    {"East", "Pears", "Q1", 40}, {"East", "Pears", "Q2", 65},
                    {"West", "Apples", "Q1", 200}, {"West", "Apples", "Q2", 180},
                    {"West", "Pears", "Q2", 75}, {"North", "Plums", "Q1", 30},
            }, new Object[]{"Region", "Product", "Quarter", "Amount"});
            PivotDataModel model = new PivotDataModel(sales);
            model.getField("Region").setAreaType(PivotField.AREA_ROW);
            model.getField("Product").setAreaType(PivotField.AREA_ROW);
            model.getField("Quarter").setAreaType(PivotField.AREA_COLUMN);
            model.getField("Amount").setAreaType(PivotField.AREA_DATA);
            PivotTablePane pane = new PivotTablePane(model);

            JFrame frame = new JFrame("Sales pivot");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(pane);
            frame.setSize(640, 400);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
            try {
                HssfPivotTableUtils.export(pane, file.getPath(), "Sales", false);
                System.out.println("Exported the pivot to " + file.getAbsolutePath());
            } catch (Exception ex) {
                // Catching Exception here keeps any export error from escaping the event dispatch
                // thread task.
                System.err.println("Export failed: " + ex);
            }
        });
    }
}
