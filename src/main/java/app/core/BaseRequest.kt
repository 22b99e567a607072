/*
 * Open, empty subclass of BaseModel that adds no members or overrides.
 */
package app.core

open class BaseRequest :BaseModel(){
}
