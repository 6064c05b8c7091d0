package com.zennerix.component.office.excel.export;

import com.zennerix.component.office.excel.export.setting.ExportSetting;
import com.zennerix.component.office.excel.export.themes.ExcelThemesManage;
import com.zennerix.component.office.excel.format.CellValueManage;

import java.io.File;
import java.io.OutputStream;

/**
 * 导出excel工具接口方法
 */
public interface ExcelExporter {

    /**
     * 获取主题样式管理类
     */
    ExcelThemesManage getThemesManage();

    /**
     * 设置主题样式管理类
     *
     * @param themesManage 传入主题类在容器中注入
     */
    void setThemesManage(ExcelThemesManage themesManage);

    /**
     * 获取内容转换类的管理类
     */
    CellValueManage getCellValueManage();

    /**
     * excel生成，内容样式由CellValueManage属性来执行，主题样式内容格式由主题设置而定
     *
     * @param cellValueManage 传入容器中注入的内容转换类管理类
     */
    void setCellValueManage(CellValueManage cellValueManage);

    /**
     * 导出excel工具类公共方法，传入的输出流由系统自动关闭
     *
     * @param excelFileStream excel导出流，无需使用者手动关闭
     * @param setting         excel导出所需的配置，所有导出配置类的父类
     */
    void export(OutputStream excelFileStream, ExportSetting setting);

    /**
     * excel生成，将生成的内容写入传入的file
     *
     * @param excelFile excel文件，大多数情况下是创建一个没有的文件，可由外部程序保证
     * @param setting   excel导出所需的配置，所有导出配置类的父类
     */
    void export(File excelFile, ExportSetting setting);
}
