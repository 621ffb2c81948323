/*
 * Supplies DivKit's parser with a ListValidator whose answer is whether a list is non-empty, with
 * validatorType choosing one of thirty branches. The branches come in threes per div type: the
 * entity class, then its template twice, e.g. 0 DivAppearanceSetTransition, 1 and 2
 * DivAppearanceSetTransitionTemplate. Every branch first reads one static field of its class and
 * then returns the same size test, so the type code changes which class is touched, not the
 * outcome.
 */
package app.listeners

import com.yandex.div.internal.parser.ListValidator
import com.yandex.div.json.expressions.Expression
import com.yandex.div2.DivAnimation
import com.yandex.div2.DivAppearanceSetTransition
import com.yandex.div2.DivAppearanceSetTransitionTemplate
import com.yandex.div2.DivChangeSetTransition
import com.yandex.div2.DivChangeSetTransitionTemplate
import com.yandex.div2.DivCollectionItemBuilder
import com.yandex.div2.DivCollectionItemBuilderTemplate
import com.yandex.div2.DivContainer
import com.yandex.div2.DivContainerTemplate
import com.yandex.div2.DivCustom
import com.yandex.div2.DivCustomTemplate
import com.yandex.div2.DivData
import com.yandex.div2.DivDataTemplate
import com.yandex.div2.DivFixedLengthInputMask
import com.yandex.div2.DivFixedLengthInputMaskTemplate
import com.yandex.div2.DivGallery
import com.yandex.div2.DivGalleryTemplate
import com.yandex.div2.DivGifImage
import com.yandex.div2.DivGifImageTemplate
import com.yandex.div2.DivGrid
import com.yandex.div2.DivGridTemplate

// Every kind accepts a list only when it holds at least one item.
class ListSizeValidator(private val validatorType: Int) : ListValidator<Any> {

    /**
     * The result depends only on value.size: an empty list gives false, a one-item list such as
     * [x] gives true, and so does any longer list; the items themselves are never inspected.
     */
    override fun isValid(value: List<Any>): Boolean {
        // Codes 0 to 28 have their own branches; 29 and any other value, negatives included, fall
        // to the DivGridTemplate branch at the end.
        return when (validatorType) {
            0 -> {
                val validator = DivAppearanceSetTransition.d
                // This same size test ends every branch below, so any two codes accept exactly the
                // same lists.
                value.size >= 1
            }
            1 -> {
                val validator = DivAppearanceSetTransitionTemplate.b
                value.size >= 1
            }
            2 -> {
                val validator = DivAppearanceSetTransitionTemplate.b
                value.size >= 1
            }
            // Codes 3 to 5 cover change set transitions and 6 to 8 collection item builders, each
            // as entity then template twice.
            3 -> {
                val validator = DivChangeSetTransition.d
                value.size >= 1
            }
            4 -> {
                val validator = DivChangeSetTransitionTemplate.b
                value.size >= 1
            }
            5 -> {
                val validator = DivChangeSetTransitionTemplate.b
                value.size >= 1
            }
            6 -> {
                val validator = DivCollectionItemBuilder.e
                value.size >= 1
            }
            7 -> {
                val validator = DivCollectionItemBuilderTemplate.d
                value.size >= 1
            }
            8 -> {
                val validator = DivCollectionItemBuilderTemplate.d
                value.size >= 1
            }
            // The groups continue in threes: 9 to 11 containers, 12 to 14 custom divs, 15 to 17
            // div data, 18 to 20 fixed length input masks, 21 to 23 galleries, 24 to 26 gif images
            // and 27 onward grids.
            9 -> {
                val animation: DivAnimation = DivContainer.V
                value.size >= 1
            }
            10 -> {
                val animation: DivAnimation = DivContainerTemplate.T
                value.size >= 1
            }
            11 -> {
                val animation: DivAnimation = DivContainerTemplate.T
                value.size >= 1
            }
            12 -> {
                val expression: Expression<*> = DivCustom.J
                value.size >= 1
            }
            13 -> {
                val expression: Expression<*> = DivCustomTemplate.H
                value.size >= 1
            }
            14 -> {
                val expression: Expression<*> = DivCustomTemplate.H
                value.size >= 1
            }
            15 -> {
                val expression: Expression<*> = DivData.h
                value.size >= 1
            }
            16 -> {
                val expression: Expression<*> = DivDataTemplate.g
                value.size >= 1
            }
            17 -> {
                val expression: Expression<*> = DivDataTemplate.g
                value.size >= 1
            }
            18 -> {
                val expression: Expression<*> = DivFixedLengthInputMask.f
                value.size >= 1
            }
            19 -> {
                val expression: Expression<*> = DivFixedLengthInputMaskTemplate.e
                value.size >= 1
            }
            20 -> {
                val expression: Expression<*> = DivFixedLengthInputMaskTemplate.e
                value.size >= 1
            }
            21 -> {
                val expression: Expression<*> = DivGallery.R
                value.size >= 1
            }
            22 -> {
                val expression: Expression<*> = DivGalleryTemplate.P
                value.size >= 1
            }
            23 -> {
                val expression: Expression<*> = DivGalleryTemplate.P
                value.size >= 1
            }
            24 -> {
                val animation: DivAnimation = DivGifImage.S
                value.size >= 1
            }
            25 -> {
                val animation: DivAnimation = DivGifImageTemplate.R
                value.size >= 1
            }
            26 -> {
                val animation: DivAnimation = DivGifImageTemplate.R
                value.size >= 1
            }
            27 -> {
                val animation: DivAnimation = DivGrid.P
                value.size >= 1
            }
            28 -> {
                val animation: DivAnimation = DivGridTemplate.N
                value.size >= 1
            }
            else -> {
                val animation: DivAnimation = DivGridTemplate.N
                value.size >= 1
            }
        }
    }
}
