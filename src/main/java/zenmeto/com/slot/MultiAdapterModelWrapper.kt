/*
 * Base for FastAdapter items wrapping a model; transform() runs once in init, before subclass
 * property initializers execute.
 */
package zenmeto.com.slot

import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.items.ModelAbstractItem

abstract class MultiAdapterModelWrapper<Model, Item : ModelAbstractItem<Model, Item, VH>, VH : RecyclerView.ViewHolder>(val pojo: Model) : ModelAbstractItem<Model, Item, VH>(pojo) {
    init {
        transform()
    }

    abstract fun transform()
}
