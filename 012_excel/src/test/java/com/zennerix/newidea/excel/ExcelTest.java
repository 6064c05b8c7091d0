package com.zennerix.newidea.excel;

import static com.zennerix.component.office.excel.config.ExcelConstant.SET_CELL_VALUE;
import static com.zennerix.component.office.excel.format.config.CellTypeEnum.*;
import static org.junit.Assert.*;

import com.zennerix.component.office.excel.format.*;
import com.zennerix.component.office.excel.format.config.CellTypeEnum;
import com.zennerix.component.office.excel.format.impl.*;
import com.zennerix.component.office.excel.parse.setting.ParseSetting;
import com.zennerix.newidea.BaseTestService;

import java.io.*;
import java.util.*;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.*;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * excel导出与解析
 */
public class ExcelTest extends BaseTestService {

    @Autowired
    private ExcelDemo.Exporter exporter;
    @Autowired
    private ExcelDemo.Parser parser;

    @Test
    public void exportThenParseBack() throws Exception {
        File file = File.createTempFile("bill", ".xls");
        file.deleteOnExit();
        exporter.export(file, ExcelDemo.setting());
        try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(file))) {
            Sheet s = wb.getSheetAt(0);
            assertEquals("A1:C1", s.getMergedRegion(0).formatAsString());
            List<String> cells = new ArrayList<>();
            s.forEach(row -> row.forEach(c -> cells.add(c.toString())));
            assertEquals("[账单, , , 名称, 金额, 已付款, 房租, 12.50, 已付, 水费, 3.00, 未付]", cells.toString());
        }
        assertEquals(ExcelDemo.ITEMS, parser.parse(file, ExcelDemo.parseSetting()));
        assertEquals(ExcelDemo.ITEMS, parser.parse(new FileInputStream(file), ExcelDemo.parseSetting()));
    }

    @Test
    public void parseXlsxStreamAndRefuseOthers() throws Exception {
        assertEquals(ExcelDemo.ITEMS, parser.parse(ExcelDemo.xlsx(), ExcelDemo.parseSetting()));
        try {
            parser.parse(new ByteArrayInputStream("not excel".getBytes()), ExcelDemo.parseSetting());
            fail();
        } catch (Exception e) {
            assertNotNull(e);
        }
        ParseSetting setting = ExcelDemo.parseSetting();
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
        CellValueConverter anyButString = new BooleanCellConverter() {
            @Override
            public boolean isMatch(CellTypeEnum cellType) {
                return cellType != STRING;
            }
        };
        CellValueManage manage = new CellValueManage(Arrays.asList(anyButString, new MoneyCellConverter()));
        CellValueConvertContext context = manage.getContext();
        Cell cell = new HSSFWorkbook().createSheet().createRow(0).createCell(0);
        Object[][] cases = {{MONEY, 3, "3.00"}, {BOOLEAN, true, "是"}, {BOOLEAN, null, "否"}, {STRING, 7, "7"}};
        for (Object[] c : cases) {
            context.setCell(cell);
            context.setCellType((CellTypeEnum) c[0]);
            context.addExtend(SET_CELL_VALUE, c[1]);
            manage.setValue();
            assertEquals(c[2], cell.getStringCellValue());
        }
    }
}
