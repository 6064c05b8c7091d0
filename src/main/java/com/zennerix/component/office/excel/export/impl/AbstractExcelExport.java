/*
 * Builds an HSSF (.xls) workbook for subclasses and writes it to a caller's stream or file. Each
 * export call stores its target and setting, then validates them, records the setting in the
 * shared conversion context, creates the workbook and theme styles, runs the subclass's
 * execExport, and writes the result. Subclasses lay out cells through newSheet, newRow and the
 * setCellContent family. These methods move a row/column cursor held in fields and mirror the
 * current sheet, row and cell into the context, where CellValueManage reads them to write each
 * value. rowAffect records rowspans so that later rows skip columns covered by merges from above.
 */
package com.zennerix.component.office.excel.export.impl;

import com.zennerix.component.office.excel.config.ExcelConstant;
import com.zennerix.component.office.excel.export.ExcelExporter;
import com.zennerix.component.office.excel.export.setting.ExcelSheet;
import com.zennerix.component.office.excel.export.setting.ExportSetting;
import com.zennerix.component.office.excel.export.setting.SheetHeader;
import com.zennerix.component.office.excel.export.themes.ExcelThemesManage;
import com.zennerix.component.office.excel.format.CellValueConvertContext;
import com.zennerix.component.office.excel.format.CellValueManage;
import com.zennerix.component.office.excel.format.config.CellTypeEnum;
import com.zennerix.component.office.exception.ExportException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.util.CellRangeAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public abstract class AbstractExcelExport implements ExcelExporter {

    /**
     * The logger is named after the runtime subclass, because getClass() is evaluated per
     * instance.
     */
    protected Logger LOGGER = LoggerFactory.getLogger(getClass());

    //注入的主题样式管理类
    protected ExcelThemesManage themesManage;
    //注入的内容转换管理类
    protected CellValueManage cellValueManage;
    //生成的workbook
    protected HSSFWorkbook workbook;
    //当前导出sheet页
    protected HSSFSheet currentSheet = null;
    //当前行
    protected HSSFRow currentRow = null;
    //当前单元格
    protected HSSFCell currentCell = null;
    //上层导出配置类
    protected ExportSetting setting;

    //传入的excel文件
    protected File excelFile;
    //传入的excel文件流
    protected OutputStream excelFileOutputStream;

    //当前行坐标，从0开始
    protected int currentRowNum = 0;
    //当前列坐标，从0开始
    protected int currentColNum = 0;

    //excel标题行单元格样式
    private CellStyle titleCellStyle;
    //excel表单标题行单元格样式
    private CellStyle headCellStyle;
    //excel表单内容行单元格样式
    private CellStyle contentCellStyle;

    /**
     * Stays false until the first newRow of a sheet. While it is false, newRow creates row 0
     * without adding its count, so every sheet starts at row 0.
     */
    private boolean isNotFirstRow = false;

    /**
     * 每一行中下一行所产生影响的列map，目前仅支持在下一行中影响n(n为int>0)列
     * 格式为：
     * {
     * 2:{2:3,4:1},
     * 3:{2:2}
     * }
     * 代表第二行下面的两个行 第三行第四行 在第2列影响3列，在第四列影响1列，第三行下面一行即第4行在第2列影响2列
     */
    private Map<Integer, Map<Integer, Integer>> rowAffect = new HashMap<>();

    /**
     * 使用传入流的方式生成excel文件
     *
     * @param excelFileStream excel导出流，无需使用者手动关闭
     * @param setting         excel导出所需的配置，所有导出配置类的父类
     */
    @Override
    public void export(OutputStream excelFileStream, ExportSetting setting) {
        this.excelFileOutputStream = excelFileStream;
        // Nulling the other target keeps write() from using a stream or file left over from an
        // earlier call on the same instance.
        this.excelFile = null;
        this.setting = setting;
        commonExport();
    }

    private void commonExport() {
        // A true result aborts the export. Only an error is logged, nothing is written and no
        // exception reaches the caller.
        if (assertExportSetting()) {
            LOGGER.error("excel导出所需参数不全");
            return;
        }
        // The setting goes into the context before the workbook exists, so converters and subclass
        // code can read it under EXPORT_SETTING for the whole export. A null setting, which the
        // check above lets through, is stored as null.
        getContext().addExtend(ExcelConstant.EXPORT_SETTING, setting);
        try {
            // Order matters here. createWorkbook must set the workbook and styles before
            // execExport lays out cells, and write runs only after layout is done. Any exception,
            // including an IOException from write, is logged and rethrown wrapped in
            // ExportException.
            createWorkbook();
            execExport();
            write();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ExportException(e);
        }
    }

    /**
     * 使用传入文件的方式生成excel，文件为已存在或不存在，若已存在为同名文件内容将自动覆盖
     *
     * @param excelFile 生成的excel文件
     * @param setting   excel导出所需的配置，所有导出配置类的父类
     */
    @Override
    public void export(File excelFile, ExportSetting setting) {
        this.excelFile = excelFile;
        this.excelFileOutputStream = null;
        this.setting = setting;
        commonExport();
    }

    /**
     * setting相关参数设置检查，最后调用可由子类重写的assertSetting方法
     *
     * @return true当前excel导出服务外部导出录入设置资源不足，excel导出终止，false无异常
     */
    private boolean assertExportSetting() {
        //未传入setting时仅以warn级别日志给出提示，不终止导出
        if (setting == null) {
            // A null setting only logs a warning and ends validation at once, so neither the
            // sheets nor assertSetting are checked.
            LOGGER.warn("ExportSetting应为必须参数，为了兼容老版本代码允许为null，此处可能会出现潜在错误");
            return false;
        }
        if (CollectionUtils.isEmpty(setting.getSheets())) {
            LOGGER.error("ExportSetting中未配置ExcelSheet");
            return true;
        }
        for (ExcelSheet excelSheet : setting.getSheets()) {
            // A sheet passes if it has headers or extend data; one of the two is enough. The first
            // sheet that has neither ends the check with true.
            if (CollectionUtils.isEmpty(excelSheet.getHeaders()) && !excelSheet.hasExtendData()) {
                LOGGER.error("ExcelSheet中既没有配置SheetHeader，也没有配置扩展数据addExtendData");
                return true;
            }
        }
        // The subclass hook runs last, and only after all common checks have passed.
        return assertSetting();
    }

    /**
     * 导出excel具体逻辑，子类务必实现此处
     */
    protected abstract void execExport();

    /**
     * 获取上下文内容转换类
     *
     * @return 上下文内容转换类
     */
    protected CellValueConvertContext getContext() {
        return cellValueManage.getContext();
    }

    /**
     * 文件合法性校验，校验excel导出文件是否为空
     *
     * @return true(此处为excel导出的硬性错误，excel导出终止) false(无异常)
     */
    protected boolean assertFile(File excelFile) {
        // Only null counts as invalid. Whether the file exists or can be written is not checked.
        boolean result = null == excelFile;
        if (result) {
            LOGGER.error("导出Excel文件不是一个有效的导出文件");
        }
        return result;
    }

    /**
     * setting相关参数设置检查，子类业务数据有个性化检验逻辑重写此处
     *
     * @return true当前excel导出服务外部导出录入设置资源不足，excel导出终止，false无异常
     */
    protected boolean assertSetting() {
        return false;
    }

    /**
     * 新建workbook工作簿对象，并初始化主题与样式
     */
    protected void createWorkbook() {
        // Each export gets a fresh workbook, which is registered in the context. initStyle must
        // run after themesManage.init, because the three styles are read from the initialised
        // theme.
        workbook = new HSSFWorkbook();
        getContext().setWorkbook(workbook);
        themesManage.init(workbook);
        initStyle();
    }

    /**
     * 回写工作簿，优先写入传入的输出流，否则写入传入的文件
     */
    protected void write() throws IOException {
        if (excelFileOutputStream != null) {
            workbook.write(excelFileOutputStream);
            // The stream is closed here as the interface promises, but only when workbook.write
            // returns normally.
            excelFileOutputStream.close();
            return;
        }

        if (excelFile != null) {
            // For a file target, the workbook is serialised into memory and then handed to
            // FileUtils, which creates missing parent directories and replaces any existing
            // contents. If both targets are null, nothing is written.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            workbook.write(os);
            byte[] fileContent = os.toByteArray();

            FileUtils.writeByteArrayToFile(excelFile, fileContent);
            os.close();
        }
    }

    /**
     * 从主题中获取标题、表头、内容行的单元格样式
     */
    private void initStyle() {
        titleCellStyle = themesManage.getTitleStyle();
        headCellStyle = themesManage.getHeadStyle();
        contentCellStyle = themesManage.getContentStyle();
    }

    /**
     * 新建sheet页
     */
    protected final void newSheet() {
        // The empty name fails the blank check below, so POI assigns its default sheet name.
        newSheet("");
    }

    protected final void newSheet(ExcelSheet sheet) {
        newSheet(sheet.getSheetName());
        // Freeze panes and column widths are applied as soon as the sheet exists.
        // setSheetColumnWidth advances currentColNum once per header, and the next newRow resets
        // it to 0.
        setFreezePanel(sheet);
        setSheetColumnWidth(sheet);
    }


    /**
     * 新建sheet页，sheetName为空时使用默认名称，currentRowNum归0，currentColNum归0，清空上一sheet页的行合并影响
     */
    protected final void newSheet(String sheetName) {
        // Resetting the cursor, the first-row flag and rowAffect makes each sheet start at row 0,
        // column 0, with no merges carried over from the previous sheet.
        currentRowNum = 0;
        currentColNum = 0;
        isNotFirstRow = false;
        rowAffect.clear();
        if (StringUtils.isBlank(sheetName)) {
            currentSheet = workbook.createSheet();
        } else {
            currentSheet = workbook.createSheet(sheetName);
        }

        // newRow and the cell setters check the context's sheet to detect that newSheet has not
        // been called yet.
        getContext().setSheet(currentSheet);
    }

    /**
     * 新建行，行数+1，列数重置
     */
    protected final void newRow() {
        newRow(1);
    }

    /**
     * 新建num数量的行，行数+num，列数重置
     */
    protected final void newRow(int rowNum) {
        if (getContext().getSheet() == null) {
            throw new ExportException("请先创建sheet页(newSheet()方法)，再执行对sheet页的设置等操作");
        } else if (rowNum < 1) {
            throw new ExportException("调用newRow(int rowNum)时异常，参数：{rowNum：[" + rowNum + "]}中创建的行数rowNum必须>0");
        }
        // On a sheet's first call the cursor stays at 0 whatever rowNum is, so newRow(3) on a new
        // sheet creates row 0. Later calls add rowNum: newRow(3) at row 2 creates row 5, and rows
        // 3 and 4 are never created.
        if (isNotFirstRow) {
            currentRowNum += rowNum;
        }
        currentColNum = 0;

        currentRow = currentSheet.createRow(currentRowNum);
        getContext().setRow(currentRow);
        if (currentRowNum == 0) {
            isNotFirstRow = true;
        }
    }

    /**
     * 设置单元格内容
     *
     * @param content     单元格内容
     * @param cellType    单元格填入类型
     * @param rowspan     合并的行数最小为1
     * @param colspan     合并的列数最小为1
     * @param customStyle 单元格自定义样式
     */
    protected final void setCellContent(Object content, CellTypeEnum cellType, Integer rowspan, Integer colspan, CellStyle customStyle) {
        if (getContext().getSheet() == null) {
            throw new ExportException("请先创建sheet页(newSheet())，再执行对sheet页的设置等操作");
        }
        // The Integer spans are unboxed here, so a null rowspan or colspan raises
        // NullPointerException rather than this ExportException.
        if (rowspan <= 0 || colspan <= 0) {
            throw new ExportException("调用单元格设值函数时异常，参数：{rowspan：[" + rowspan + "]，colspan：[" + colspan + "]}中设置的行、列数必须>0");
        }
        // content may be null; only the type and the style are required.
        if (cellType == null || customStyle == null) {
            throw new ExportException("调用单元格设值函数时异常，参数：{content：[" + content + "]，cellType[" + cellType + "]，customStyle：[" + customStyle + "]}中存在空参数，参数不能为空");
        }

        //查看上方行合并是否影响当前行元素，若影响则填充被占用的列
        dealRowspan(cellType, customStyle);
        //在填充后的当前列记录行合并对下方行的影响
        setRowspan(rowspan, colspan);

        // By this point dealRowspan has moved the cursor past columns that merges from above cover
        // in this row, and setRowspan has recorded this cell's own rowspan at that final column.
        setCellValue(cellType, content, customStyle);
        dealMerge(rowspan, colspan, customStyle);
        // The cursor moves by colspan, so the next cell starts after the merged range. For
        // example, column 1 with colspan 3 leaves the cursor at 4.
        currentColNum += colspan;
    }

    /**
     * 在当前列创建单元格并设置样式，通过内容转换管理类设置单元格内容
     */
    private void setCellValue(CellTypeEnum cellType, Object value, CellStyle cellStyle) {
        // The cell is created at the cursor and styled before conversion. cellValueManage.setValue
        // takes no arguments, so the cell, its type and its value are first placed in the context,
        // where it reads them. SET_CELL_VALUE is overwritten for every cell.
        currentCell = currentRow.createCell(currentColNum);
        currentCell.setCellStyle(cellStyle);
        getContext().setCell(currentCell);
        if (null != cellType) {
            getContext().setCellType(cellType);
        }
        //开始设置单元格内容
        getContext().addExtend(ExcelConstant.SET_CELL_VALUE, value);
        cellValueManage.setValue();
    }

    /**
     * Merges the region that starts at the cursor whenever either span exceeds 1. For example, row
     * 2, column 1 with rowspan 2 and colspan 3 merges rows 2–3 and columns 1–3. Only this row's
     * extra cells (columns 2 and 3) are created here; dealRowspan fills the covered cells of lower
     * rows when those rows are written.
     */
    private void dealMerge(Integer rowspan, Integer colspan, CellStyle cellStyle) {
        //判断是否需要合并
        if (!(rowspan == 1 && colspan == 1)) {
            //合并单元格
            CellRangeAddress rangeAddress = new CellRangeAddress(
                    currentRowNum,
                    (currentRowNum + rowspan - 1),
                    currentColNum,
                    (currentColNum + colspan - 1)
            );
            currentSheet.addMergedRegion(rangeAddress);
        }
        //使合并的单元格边框显示完全
        for (int i = 1; i < colspan; i++) {
            //创建剩余的单元格
            currentCell = currentRow.createCell(currentColNum + i);
            // After this loop currentCell refers to the last filler cell, not to the cell that
            // holds the value.
            currentCell.setCellStyle(cellStyle);
        }
    }

    /**
     * Records, for each lower row the merge covers, that colspan columns starting at the current
     * column are taken. For example, rowspan 3 at row 1, column 2 with colspan 2 stores {2:2} for
     * rows 2 and 3.
     */
    private void setRowspan(Integer rowspan, Integer colspan) {
        if (rowspan > 1) {
            //记录下方各行在当前列被占用的列数
            for (int i = 1; i < rowspan; i++) {
                Map<Integer, Integer> cols = rowAffect.get(currentRowNum + i);
                if (CollectionUtils.isEmpty(cols)) {
                    // A new map is created when the row has no entries yet; an empty existing map
                    // is also replaced, which loses nothing.
                    cols = new HashMap<>();
                }
                // Another merge that starts at the same column for the same lower row replaces the
                // earlier count.
                cols.put(currentColNum, colspan);
                rowAffect.put(currentRowNum + i, cols);
            }
        }
    }

    /**
     * Fills the columns of the current row that merges from above cover, writing blank cells with
     * the incoming cell's type and style, and moves the cursor past them. The recursive call
     * handles adjacent ranges. With {0:2, 2:1} for this row and the cursor at 0, it fills columns
     * 0–1, then column 2, and stops at column 3, which has no entry.
     */
    private void dealRowspan(CellTypeEnum cellType, CellStyle cellStyle) {
        //查看上方行合并是否影响当前行元素，若影响则填充被占用的列
        Map<Integer, Integer> cols = rowAffect.get(currentRowNum);
        // An entry of 0 is treated the same as no entry.
        if (CollectionUtils.isEmpty(cols) || null == cols.get(currentColNum) || 0 == cols.get(currentColNum)) {
            //无任何影响则直接返回
            return;
        }
        int colsNum = cols.get(currentColNum);
        for (int i = 0; i < colsNum; i++) {
            // Each blank filler goes through the full conversion path, so the context receives
            // that cell and an empty SET_CELL_VALUE.
            setCellValue(cellType, "", cellStyle);
            currentColNum++;
        }

        dealRowspan(cellType, cellStyle);
    }

    /**
     * 设置填补样式，业务场景为当前不需要设置值但是需要存在样式，例如合并单元格的边框填补等
     * 设置后当前列不后移
     *
     * @param colNum 指定列下标，适应合并的空间，可由使用方保证正确性
     */
    protected void fixStyle(int colNum, CellStyle cellStyle) {
        // The cursor moves to colNum and stays there, so a following setCellContent writes into
        // that same column unless the caller moves the cursor first.
        currentColNum = colNum;
        setCellValue(CellTypeEnum.STRING, "", cellStyle);
    }

    /**
     * 设置表格标题（sheet页必须已经创建），会新建一行
     * 标题样式为主题中的titleStyle样式
     *
     * @param title    标题
     * @param rowspan  合并多少行
     * @param colspan  合并多少列
     * @param cellType 单元格类型
     */
    protected final void setExcelTitle(String title, CellTypeEnum cellType, Integer rowspan, Integer colspan) {
        if (getContext().getSheet() == null) {
            throw new ExportException("请先创建sheet页(newSheet())，再执行对sheet页的设置等操作");
        }
        if (rowspan <= 0 || colspan <= 0) {
            throw new ExportException("调用设置函数setExcelTitle时异常，参数：{rowspan：[" + rowspan + "]，colspan：[" + colspan + "]}中设置的行、列数必须>0");
        }
        //创建标题、为标题赋值
        if (title == null) {
            throw new ExportException("调用设置函数setExcelTitle时异常，参数：{title：[" + title + "]}中表格标题title为空，参数不能为空");
        }
        // The title always starts a new row: on a fresh sheet it lands on row 0, and after earlier
        // rows it goes below them. It uses the theme's title style.
        newRow();
        setCellContent(title, cellType, rowspan, colspan, titleCellStyle);
    }

    /**
     * 根据下标获取传入的sheet页信息
     *
     * @param index 传入的下标，从1开始
     * @return 传入的sheet页信息
     */
    protected final ExcelSheet getSheet(int index) {
        // Indexes are 1-based, so index n maps to list position n-1. The check rejects values
        // above the sheet count.
        if (index > setting.getSheets().size()) {
            throw new ExportException("调用getSheet(int index)函数异常，参数：{index：[" + index + "]}中参数index越界，index不能超过controller中设置sheet页的个数");
        }
        return setting.getSheets().get(index - 1);
    }

    /**
     * 设置sheet页前countCol列的列宽
     *
     * @param commonWidth 公用宽度，以字符个数计
     * @param countCol    需设置宽度的列数
     */
    protected final void setSheetCommonColWidth(int commonWidth, int countCol) {
        if (getContext().getSheet() == null) {
            throw new ExportException("请先创建sheet页(newSheet())，再执行对sheet页的设置等操作");
        }
        // A width of 0 passes this check; negative widths and column counts of 0 or less are
        // rejected.
        if (commonWidth < 0 || countCol <= 0) {
            throw new ExportException("调用setSheetCommonColWidth函数异常，参数：{commonWidth：[" + commonWidth + "]，countCol：[" + countCol + "]}中参数越界，请传递大于0的宽度和列数");
        }
        for (int i = 0; i < countCol; i++) {
            // Columns 0 to countCol-1 all get the same width. For example, commonWidth 20 gives
            // 5120 units per column.
            getContext().getSheet().setColumnWidth(i, commonWidth * 256); // 列宽单位为1/256个字符宽度
        }
    }

    /**
     * 设置指定单个列宽
     *
     * @param colNum   需设置宽度的列数，从1开始
     * @param colWidth 列宽
     */
    protected final void setSheetCustomColWidth(int colNum, int colWidth) {
        // colNum is 1-based and is converted to POI's 0-based index below. For example, colNum 3
        // with width 15 sets column index 2 to 3840 units.
        if (colNum <= 0 || colWidth <= 0) {
            throw new ExportException("调用setSheetCustomColWidth函数异常，参数：{colNum：[" + colNum + "]，colWidth：[" + colWidth + "]}中参数越界，请传递大于0的宽度和列数");
        }
        //设置指定列宽
        getContext().getSheet().setColumnWidth(colNum - 1, colWidth * 256);
    }


    /**
     * 设置冻结栏
     *
     * @param freezeRows 需冻结的行数
     * @param freezeCols 需冻结的列数
     */
    protected final void setFreezePane(int freezeRows, int freezeCols) {
        if (getContext().getSheet() == null) {
            throw new ExportException("请先创建sheet页(newSheet())，再执行对sheet页的设置等操作");
        }
        // Zero rows or zero columns are allowed. POI takes the column split first, then the row
        // split, and the lower-right pane starts right after the frozen area.
        if (freezeRows < 0 || freezeCols < 0) {
            throw new ExportException("调用setFreezePane函数异常，参数：{freezeRows：[" + freezeRows + "]，freezeCols：[" + freezeCols + "]}中参数越界，请传递大于等于0的行数和列数");
        }
        //设置冻结行列
        currentSheet.createFreezePane(freezeCols, freezeRows, freezeCols, freezeRows);
    }


    /**
     * 设置单元格内容，单元格类型为CellTypeEnum.STRING
     *
     * @param content     单元格内容
     * @param rowspan     合并的行数最小为1
     * @param colspan     合并的列数最小为1
     * @param customStyle 单元格自定义样式
     */
    protected void setCellContent(Object content, Integer rowspan, Integer colspan, CellStyle customStyle) {
        setCellContent(content, CellTypeEnum.STRING, rowspan, colspan, customStyle);
    }

    /**
     * 设置指定单元格类型与样式的的方法，当前单元格为单行单列
     *
     * @see #setCellContent(Object, CellTypeEnum, Integer, Integer, CellStyle) setCellContent
     */
    protected void setCellContent(Object content, CellTypeEnum cellType, CellStyle customStyle) {
        setCellContent(content, cellType, 1, 1, customStyle);
    }

    /**
     * 设置指定单元格类型的方法，当前单元格为单行单列，单元格内容样式为contentCellStyle
     *
     * @see #setCellContent(Object, CellTypeEnum, Integer, Integer, CellStyle) setCellContent
     */
    protected void setCellContent(Object content, CellTypeEnum cellType) {
        setCellContent(content, cellType, 1, 1, getContentCellStyle());
    }

    /**
     * 设置单元格内容，单元格类型为参数cellType，默认单元格样式为headCellStyle
     *
     * @see #setCellContent(Object, CellTypeEnum, Integer, Integer, CellStyle) setCellContent
     */
    protected void setHeadCellContent(Object content, CellTypeEnum cellType, Integer rowspan, Integer colspan) {
        setCellContent(content, cellType, rowspan, colspan, getHeadCellStyle());
    }

    /**
     * 设置单元格内容，单元格类型为参数cellType，默认单元格样式为contentCellStyle
     *
     * @see #setCellContent(Object, CellTypeEnum, Integer, Integer, CellStyle) setCellContent
     */
    protected void setContentCellContent(Object content, CellTypeEnum cellType, Integer rowspan, Integer colspan) {
        setCellContent(content, cellType, rowspan, colspan, getContentCellStyle());
    }

    /**
     * 设置单元格内容，当前单元格为单行单列，单元格类型为CellTypeEnum.STRING，customStyle为空时使用contentCellStyle
     *
     * @see #setCellContent(Object, CellTypeEnum, Integer, Integer, CellStyle) setCellContent
     */
    protected void setCellContent(Object content, CellStyle customStyle) {
        // Unlike the other overloads that take a style, this one replaces a null style with
        // contentCellStyle instead of letting the main method throw.
        setCellContent(content, CellTypeEnum.STRING, 1, 1, null == customStyle ? getContentCellStyle() : customStyle);
    }

    /**
     * 设置单元格内容，当前单元格为单行单列，单元格类型为CellTypeEnum.STRING，默认单元格样式为contentCellStyle
     *
     * @see #setCellContent(Object, CellTypeEnum, Integer, Integer, CellStyle) setCellContent
     */
    protected void setCellContent(Object content) {
        setCellContent(content, getContentCellStyle());
    }

    /**
     * 设置单元格内容，单元格类型为CellTypeEnum.STRING，默认单元格样式为headCellStyle
     *
     * @see #setCellContent(Object, CellTypeEnum, Integer, Integer, CellStyle) setCellContent
     */
    protected void setHeadCellContent(Object content, Integer rowspan, Integer colspan) {
        setCellContent(content, CellTypeEnum.STRING, rowspan, colspan, getHeadCellStyle());
    }

    /**
     * 设置单元格内容，单元格类型为CellTypeEnum.STRING，默认单元格样式为contentCellStyle
     *
     * @see #setCellContent(Object, CellTypeEnum, Integer, Integer, CellStyle) setCellContent
     */
    protected void setContentCellContent(Object content, Integer rowspan, Integer colspan) {
        setCellContent(content, CellTypeEnum.STRING, rowspan, colspan, getContentCellStyle());
    }

    /**
     * 设置单元格内容，当前单元格为单行单列，单元格类型为参数cellType，默认单元格样式为headCellStyle
     *
     * @see #setCellContent(Object, CellTypeEnum, Integer, Integer, CellStyle) setCellContent
     */
    protected void setHeadCellContent(Object content, CellTypeEnum cellType) {
        setCellContent(content, cellType, 1, 1, getHeadCellStyle());
    }

    /**
     * 设置单元格内容，当前单元格为单行单列，单元格类型为参数cellType，默认单元格样式为contentCellStyle
     *
     * @see #setCellContent(Object, CellTypeEnum, Integer, Integer, CellStyle) setCellContent
     */
    protected void setContentCellContent(Object content, CellTypeEnum cellType) {
        setCellContent(content, cellType, 1, 1, getContentCellStyle());
    }


    /**
     * 设置单元格内容，当前单元格为单行单列，单元格类型为CellTypeEnum.STRING，默认单元格样式为headCellStyle
     *
     * @see #setCellContent(Object, CellTypeEnum, Integer, Integer, CellStyle) setCellContent
     */
    protected void setHeadCellContent(Object content) {
        setCellContent(content, CellTypeEnum.STRING, 1, 1, getHeadCellStyle());
    }

    /**
     * 设置单元格内容，当前单元格为单行单列，单元格类型为CellTypeEnum.STRING，默认单元格样式为contentCellStyle
     *
     * @see #setCellContent(Object, CellTypeEnum, Integer, Integer, CellStyle) setCellContent
     */
    protected void setContentCellContent(Object content) {
        setCellContent(content, CellTypeEnum.STRING, 1, 1, getContentCellStyle());
    }

    /**
     * 设置冻结栏
     *
     * @param sheet sheet页对象，可通过此对象判断是否需要设置冻结栏
     */
    protected void setFreezePanel(ExcelSheet sheet) {
        // The frozen rows are counted from the top of the sheet: one row, or two when a content
        // title is set. No columns are frozen.
        if (sheet.isFreezeHeader()) {
            int freezeRows = 1;
            if (StringUtils.isNotBlank(sheet.getContentTitle())) {
                freezeRows = 2;
            }
            //冻结表头所在行，有内容标题时多冻结一行
            currentSheet.createFreezePane(0, freezeRows, 0, freezeRows);
        }
    }

    /**
     * 设置sheet页列宽
     *
     * @param sheet sheet页属性，列样式根据此处样式来设置
     */
    protected void setSheetColumnWidth(ExcelSheet sheet) {
        // Each header's column width comes from the header's own width if it is non-zero,
        // otherwise from the sheet's non-zero default, otherwise from POI auto-sizing. Columns are
        // taken from the cursor, which newSheet has just reset to 0.
        int defaultWidth = sheet.getDefaultWidth();
        for (SheetHeader header : sheet.getHeaders()) {
            if (0 == header.getWidth()) {
                if (0 == defaultWidth) {
                    currentSheet.autoSizeColumn(currentColNum);
                } else {
                    // The +1 is needed because setSheetCustomColWidth takes 1-based column
                    // numbers.
                    setSheetCustomColWidth(currentColNum + 1, defaultWidth);
                }
            } else {
                setSheetCustomColWidth(currentColNum + 1, header.getWidth());
            }
            currentColNum++;
        }
    }

    /**
     * 创建基础表头
     *
     * @param headers 下发的表头列表，用于生成表头行
     */
    protected void createHeader(List<SheetHeader> headers) {
        // The headers go into a new row in list order, each as a single-cell STRING entry styled
        // with headCellStyle.
        newRow();
        for (SheetHeader header : headers) {
            setCellContent(header.getTitle(), getHeadCellStyle());
        }
    }

    @Override
    public ExcelThemesManage getThemesManage() {
        return themesManage;
    }

    @Override
    @Autowired
    public void setThemesManage(ExcelThemesManage themesManage) {
        this.themesManage = themesManage;
    }

    @Override
    public CellValueManage getCellValueManage() {
        return cellValueManage;
    }

    @Override
    @Autowired
    public void setCellValueManage(CellValueManage cellValueManage) {
        this.cellValueManage = cellValueManage;
    }

    /**
     * Each of the three styles is null until createWorkbook has run initStyle.
     */
    public CellStyle getTitleCellStyle() {
        return titleCellStyle;
    }

    public CellStyle getHeadCellStyle() {
        return headCellStyle;
    }

    public CellStyle getContentCellStyle() {
        return contentCellStyle;
    }
}
