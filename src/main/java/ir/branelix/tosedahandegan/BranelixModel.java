/*
 * A plain holder filled in from the result page: BranelixAdapter shows all twelve columns, and the
 * row buttons pass the whole object on.
 */
package ir.branelix.tosedahandegan;

/**
 * One fine: the twelve data-value cells of a table row on the rahvar result page, in their order.
 * col11 is the payment id and col12 the bill id.
 */
public class BranelixModel {
    public String col1, col2, col3, col4, col5, col6, col7, col8, col9, col10, col11, col12;
}
