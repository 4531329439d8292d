/*
 * Supplies a new OverdueHandler on every invocation; no instance is cached or shared.
 */
package cn.galtator.cloudphone.activity

object OverdueHandlerFactory: Function0<OverdueHandler> {
    override fun invoke(): OverdueHandler {
        return OverdueHandler()
    }

}
