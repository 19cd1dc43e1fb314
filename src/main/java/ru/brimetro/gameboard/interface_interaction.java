/*
 * Contract the host activity implements so that fragments can reach the shared DataFramework.
 */
package ru.brimetro.gameboard;

public interface interface_interaction {
    DataFramework getDataFramework();
}
