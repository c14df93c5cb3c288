/*
 * Gives access to the project data source without fixing its implementation.
 */
package app.preview.source

interface DataSourceProvider {
    fun getDataSource(): ProjectDataSource
}
