/*
 * Reads an Excel workbook from a file or a caller's stream and hands its first sheet to the
 * subclass's parseSheet. Each parse call stores the setting and the source in instance fields,
 * validates them, builds an HSSF or XSSF workbook, and fills the shared converter context with the
 * workbook, the sheet and the parse setting before parseSheet runs. The context comes from the
 * injected CellValueManage, so that must be set before parse. Concurrent parse calls on one
 * instance share these fields.
 */
package com.zennerix.component.office.excel.parse.impl;

import com.zennerix.component.office.excel.config.ExcelConstant;
import com.zennerix.component.office.excel.format.CellValueConvertContext;
import com.zennerix.component.office.excel.format.CellValueManage;
import com.zennerix.component.office.excel.parse.ExcelParser;
import com.zennerix.component.office.excel.parse.setting.ParseHeader;
import com.zennerix.component.office.excel.parse.setting.ParseSetting;
import com.zennerix.component.office.exception.ParseException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * excel文件解析
 */
public abstract class AbstractExcelParser<T> implements ExcelParser<T> {

	/**
	 * getClass() names the logger after the concrete subclass.
	 */
	protected Logger LOGGER = LoggerFactory.getLogger(getClass());
	
	/**
	 * 单元格值的处理者
	 */
	protected CellValueManage cellValueManage;

	/**
	 * sheet 对象
	 */
	protected Sheet sheet;

	/**
	 * 源数据，只读取第一个sheet
	 */
	private Workbook workbook;

	/**
	 * excel文件
	 */
	private File excelFile;

	/**
	 * excel 输入流
	 */
	private InputStream excelInputStream;

	/**
	 * 解析时的设置参数
	 */
	protected ParseSetting setting;

	@Override
	public CellValueManage getCellValueManage() {
		return this.cellValueManage;
	}

	/**
	 * 需要Spring注解
	 */
    @Override
	@Autowired
	public void setCellValueManage(CellValueManage cellValueManage) {
		this.cellValueManage = cellValueManage;
	}

    @Override
	public List<T> parse(File excelFile, ParseSetting setting) {
		this.setting = setting;
		this.excelFile = excelFile;
		// Clearing the other source matters because createWorkbook uses the stream whenever it is
		// non-null.
		this.excelInputStream = null;

		init();

		return parseSheet();
	}

	@Override
	public List<T> parse(InputStream inputStream, ParseSetting setting) {
		this.setting = setting;
		this.excelInputStream = inputStream;
		this.excelFile = null;

		init();

		return parseSheet();
	}

	/**
	 * 初始化
	 */
	private void init() {
		//检查参数设置
		assertSetting();

		try {
			workbook = createWorkbook();
			if (null == workbook) {
				throw new IllegalArgumentException("初始化workbook错误");
			}
			sheet = workbook.getSheetAt(0);

			// 初始化上下文值
			getContext().setWorkbook(workbook);
			// setWorkbook has just cleared the whole context, extend map included, so the sheet
			// and the parse setting can only be added after it.
			getContext().setSheet(sheet);
			getContext().addExtend(ExcelConstant.PARSE_SETTING, setting);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			// An IOException from opening or reading the source is logged and rethrown as
			// ParseException.
			throw new ParseException(e);
		}
	}

	/**
	 * 解析表格 解析所有的ExcelCell定义
	 */
	protected abstract List<T> parseSheet();

	/**
	 * 检查参数设置
	 */
	private void assertSetting() {
		if (null == setting) {
			throw new IllegalArgumentException("setting can not be null");
		}
		if (null == excelFile && null == excelInputStream) {
			throw new IllegalArgumentException("excelFile can not be null");
		}
		if (null == setting.getEntityClasz()) {
			throw new IllegalArgumentException("entityClasz can not be null");
		}
		if (null == setting.getHeads()) {
			throw new IllegalArgumentException("setting.heads can not be null");
		}

		// In index mode only a negative colIndex is rejected, so 0 passes. In title mode every
		// header needs a non-blank title.
		for (ParseHeader header : setting.getHeads()) {
			if (!setting.isHeaderModel()) {
				if (header.getColIndex() < 0) {
					throw new IllegalArgumentException("in the index model,colIndex must be greater than zero");
				}
			} else {
				if (StringUtils.isBlank(header.getTitle())) {
					throw new IllegalArgumentException("in the title model,title must has text");
				}
			}
		}
	}

	/**
	 * Throws NullPointerException if no CellValueManage has been injected.
	 */
	protected CellValueConvertContext getContext() {
		return cellValueManage.getContext();
	}

	/**
	 * 是否是Excel 2003版本
	 */
	private boolean isExcel2003() {
		return StringUtils.endsWith(this.excelFile.getName(), ".xls");
	}

	/**
	 * 检查导入的文件是否是excel文件
	 * @return true if it is excel file
	 */
	protected boolean isExcel() {
		// A stream source always counts as not Excel here, since excelFile is null. "data.xlsx"
		// counts as Excel but not as 2003, so XSSF reads it.
		return null != excelFile && (StringUtils.endsWith(this.excelFile.getName(), ".xls")
				|| StringUtils.endsWith(this.excelFile.getName(), ".xlsx"));
	}

	/**
	 * 初始化workbook
	 * 
	 * @return Workbook
	 */
	private Workbook createWorkbook() throws IOException {
		Workbook result = null;
		//判断输入的流是否是文件对象
		InputStream inputStream = null;
		// A caller-supplied stream is read but left open for the caller; only a stream opened from
		// the file is closed in finally.
		if(null != excelInputStream){
			inputStream = excelInputStream;	
		}else{
			inputStream = FileUtils.openInputStream(excelFile);
		}
		try {
			if(isExcel()){
				if(isExcel2003()){
					result = new HSSFWorkbook(inputStream);
				}else{
					result = new XSSFWorkbook(inputStream);
				}
			}else{
				// 读入内存，HSSF失败时XSSF从头再读
				byte[] content = IOUtils.toByteArray(inputStream);
				try{
					result = new HSSFWorkbook(new ByteArrayInputStream(content));
				}catch(Throwable e){
					// The HSSF failure is rethrown only when XSSF also fails on the buffered
					// bytes, and a warning is logged first.
					if(null == result){
						try{
							result = new XSSFWorkbook(new ByteArrayInputStream(content));
						}catch(Exception ex){
							LOGGER.warn("输入的文件格式或流不是一个有效的Excel文件");
						}
					}
					if(null == result){
						throw e;
					}
				}
				if(null == result){
					try{
						result = new XSSFWorkbook(inputStream);
					}catch(Exception ex){
						LOGGER.warn("输入的文件格式或流不是一个有效的Excel文件");
					}
				}
			}
		} finally {
			// 由文件打开的流在读取完成后关闭
			if(null == excelInputStream){
				inputStream.close();
			}
		}
		return result;
	}
}
