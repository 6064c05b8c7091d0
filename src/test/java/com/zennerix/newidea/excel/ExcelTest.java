/*
 * Runs the bill fixtures through the Excel component inside the test container. An export to file
 * is read back cell by cell with POI and parsed into the original items. A custom exporter checks
 * merged spans, the freeze pane and sheet switching while another export runs on a second thread.
 * The parse tests cover native boolean cells, xlsx streams, input that is not Excel and blank
 * titles. A standalone converter manager shows how each cell type is written, falling back to
 * plain text.
 */
package com.zennerix.newidea.excel;

import static com.zennerix.component.office.excel.config.ExcelConstant.SET_CELL_VALUE;
import static com.zennerix.component.office.excel.format.config.CellTypeEnum.*;
import static org.junit.Assert.*;

import com.zennerix.component.office.excel.export.impl.AbstractExcelExport;
import com.zennerix.component.office.excel.format.*;
import com.zennerix.component.office.excel.format.config.CellTypeEnum;
import com.zennerix.component.office.excel.format.impl.*;
import com.zennerix.component.office.excel.parse.setting.ParseSetting;
import com.zennerix.newidea.BaseTestService;

import java.io.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.*;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * excel导出与解析
 */
public class ExcelTest extends BaseTestService {

    @Autowired
    private ExcelDemo.Exporter exporter;
    @Autowired
    private ExcelDemo.Parser parser;
    @Autowired
    private ApplicationContext context;

    @Test
    public void exportThenParseBack() throws Exception {
        // The .xls suffix matches the binary format opened below with HSSFWorkbook.
        File file = File.createTempFile("bill", ".xls");
        file.deleteOnExit();
        // 先导出到流，再导出到文件
        exporter.export(new ByteArrayOutputStream(), ExcelDemo.setting());
        exporter.export(file, ExcelDemo.setting());
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(file))) {
            Sheet s = wb.getSheetAt(0);
            // The title is merged over the three columns of the first row, one per header.
            assertEquals("A1:C1", s.getMergedRegion(0).formatAsString());
            List<String> cells = new ArrayList<>();
            s.forEach(row -> row.forEach(c -> cells.add(c.toString())));
            // The merged B1 and C1 read as empty strings. Amounts show two decimals, and the paid
            // column shows the labels from ExcelDemo.labels().
            assertEquals("[账单, , , 名称, 金额, 已付款, 房租, 12.50, 已付, 水费, 3.00, 未付]", cells.toString());
        }
        // Parsing from the file and from a stream must both return the exact item list, so labels
        // and formatted amounts round-trip.
        assertEquals(ExcelDemo.ITEMS, parser.parse(file, ExcelDemo.parseSetting()));
        assertEquals(ExcelDemo.ITEMS, parser.parse(new FileInputStream(file), ExcelDemo.parseSetting()));
    }

    @Test
    public void spansFreezePaneAndStylesStayWithTheirSheetAndExport() throws Exception {
        // This anonymous exporter is not a container bean, so its dependencies are filled in below
        // before export.
        AbstractExcelExport spans = new AbstractExcelExport() {
            @Override
            protected void execExport() {
                newSheet("first");
                // Asserted at the end as horizontal split 1 and vertical split 0.
                setFreezePane(1, 0);
                newRow();
                // Layout traced from the expected cells. A covers A1:A3, so B goes to B1. In row
                // 2, A2 is taken, so C starts at B2 covering B2:B3 and D moves to C2. In row 3, A3
                // and B3 are taken, so E lands in C3.
                setCellContent("A", 3, 1, getContentCellStyle());
                setCellContent("B");
                newRow();
                setCellContent("C", 2, 1, getContentCellStyle());
                setCellContent("D");
                newRow();
                setCellContent("E");
                // 另一线程上同时进行的导出不影响本导出的主题样式与转换上下文
                CompletableFuture.runAsync(() -> exporter.export(new ByteArrayOutputStream(), ExcelDemo.setting())).join();
                // After the concurrent export, the second sheet still starts at A1 and uses this
                // exporter's own head style.
                newSheet("second");
                newRow();
                setCellContent("F", themesManage.getHeadStyle());
                newRow();
                // No header extend is set here, so true is written as 是, not the 已付 label used in
                // the bill export.
                setCellContent(true, BOOLEAN);
            }
        };
        // Injects fields such as themesManage into the anonymous exporter, since it was created
        // with new.
        context.getAutowireCapableBeanFactory().autowireBean(spans);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        spans.export(out, ExcelDemo.setting());
        try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
            List<String> cells = new ArrayList<>();
            wb.forEach(s -> s.forEach(row -> row.forEach(c -> {
                // Empty cells, including the covered parts of merged regions, are left out of the
                // list.
                if (!c.toString().isEmpty()) {
                    cells.add(s.getSheetName() + c.getAddress() + "=" + c);
                }
            })));
            assertEquals("[firstA1=A, firstB1=B, firstB2=C, firstC2=D, firstC3=E, secondA1=F, secondA2=是]", cells.toString());
            assertEquals(1, wb.getSheet("first").getPaneInformation().getHorizontalSplitPosition());
            assertEquals(0, wb.getSheet("first").getPaneInformation().getVerticalSplitPosition());
        }
    }

    @Test
    public void parseNativeBooleanCells() throws Exception {
        Workbook wb = WorkbookFactory.create(ExcelDemo.xlsx());
        // The text 是/否 in the paid column becomes native boolean cells; the parse must still
        // return the same items.
        wb.getSheetAt(0).getRow(1).getCell(2).setCellValue(true);
        wb.getSheetAt(0).getRow(2).getCell(2).setCellValue(false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        assertEquals(ExcelDemo.ITEMS, parser.parse(new ByteArrayInputStream(out.toByteArray()), ExcelDemo.parseSetting()));
    }

    @Test
    public void parseXlsxStreamAndRefuseOthers() throws Exception {
        assertEquals(ExcelDemo.ITEMS, parser.parse(ExcelDemo.xlsx(), ExcelDemo.parseSetting()));
        try {
            // Any exception is accepted for bytes that are not a workbook.
            parser.parse(new ByteArrayInputStream("not excel".getBytes()), ExcelDemo.parseSetting());
            fail();
        } catch (Exception e) {
            assertNotNull(e);
        }
        ParseSetting setting = ExcelDemo.parseSetting();
        // A whitespace-only title on the amount column must be refused in header model with
        // exactly this message.
        setting.getHeads().get(1).setTitle(" ");
        try {
            parser.parse(ExcelDemo.xlsx(), setting);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("in the title model,title must has text", e.getMessage());
        }
    }

    @Test
    public void firstMatchingConverterByOrderElsePlainText() {
        // Matches every type except STRING. The cases below expect MONEY as 3.00 and BOOLEAN as
        // 是/否, while STRING, matched by neither converter, falls back to plain text.
        CellValueConverter anyButString = new BooleanCellConverter() {
            @Override
            public boolean isMatch(CellTypeEnum cellType) {
                return cellType != STRING;
            }
        };
        CellValueManage manage = new CellValueManage(Arrays.asList(anyButString, new MoneyCellConverter()));
        CellValueConvertContext context = manage.getContext();
        Cell cell = new HSSFWorkbook().createSheet().createRow(0).createCell(0);
        // Each case holds the cell type, the value to write and the expected text; a null BOOLEAN
        // is written as 否.
        Object[][] cases = {{MONEY, 3, "3.00"}, {BOOLEAN, true, "是"}, {BOOLEAN, null, "否"}, {STRING, 7, "7"}};
        for (Object[] c : cases) {
            // One cell and one context are reused, so the cell, type and value are set again for
            // every case before setValue.
            context.setCell(cell);
            context.setCellType((CellTypeEnum) c[0]);
            context.addExtend(SET_CELL_VALUE, c[1]);
            manage.setValue();
            assertEquals(c[2], cell.getStringCellValue());
        }
    }
}
