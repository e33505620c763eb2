/*
 * Holds one hot zone: its original bounds, an optional tint color, a route string and an optional
 * matrix. It also keeps a RectF, which is those bounds mapped through the matrix. The view reads
 * only the mapped rect for drawing and hit tests, so the matrix decides where the zone lands on
 * screen.
 */
package zenmeto.com.widget

import android.graphics.Matrix
import android.graphics.RectF

class HotSpotRect(val left: Float ,
                  val top: Float ,
                  val right: Float ,
                  val bottom: Float ,
                  val color: Int? ,
                  val route: String,
                  var matrix: Matrix? = null
                  ) {
    /**
     * Declared above init so the rect already exists when init maps it; left, top, right and
     * bottom keep the unmapped values.
     */
    var rect = RectF(left , top , right , bottom)
    /**
     * mapRect rewrites rect in place, so each call maps the already mapped box again. For example,
     * bounds 0,0,100,50 under a 2x scale become 0,0,200,100, and a second 2x call gives
     * 0,0,400,200. A null matrix leaves both matrix and rect unchanged.
     */
    fun setMatrixAndMapRect(newMatrix: Matrix?){
        if (newMatrix != null){
            this.matrix = newMatrix
            this.matrix?.mapRect(rect)
        }
    }

    init {
        if (this.matrix != null){
            this.matrix?.mapRect(rect)
        }
    }

    override fun toString(): String {
        return "HotSpotRect(left=$left, top=$top, right=$right, bottom=$bottom, color=$color, route='$route', matrix=$matrix, rect=$rect)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HotSpotRect

        if (left != other.left) return false
        if (top != other.top) return false
        if (right != other.right) return false
        if (bottom != other.bottom) return false
        if (color != other.color) return false
        if (route != other.route) return false
        if (matrix != other.matrix) return false
        if (rect != other.rect) return false

        return true
    }

    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + right.hashCode()
        result = 31 * result + bottom.hashCode()
        result = 31 * result + (color ?: 0)
        result = 31 * result + route.hashCode()
        result = 31 * result + (matrix?.hashCode() ?: 0)
        result = 31 * result + rect.hashCode()
        return result
    }
}
