/*
 * Generic read-only source for a grid with a corner header, row headers, column headers and cells,
 * each typed by the implementer.
 */
package model;

public interface TableDataSource<TFirstHeaderDataType, TRowHeaderDataType, TColumnHeaderDataType, TItemDataType> {
    TFirstHeaderDataType getFirstHeaderData();

    int getRowsCount();
    int getColumnsCount();

    TRowHeaderDataType getRowHeaderData(int rowIndex);
    TColumnHeaderDataType getColumnHeaderData(int columnIndex);
    TItemDataType getItemData(int rowIndex, int columnIndex);
}
