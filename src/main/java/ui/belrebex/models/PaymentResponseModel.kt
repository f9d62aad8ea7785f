package ui.belrebex.models

import app.core.JsonBaseModel

// The pay call's answer as a JSON model (made through JsonModel.parse): paymentModeType, intentUrl and
// redirectUrl are read through getField.
class PaymentResponseModel : JsonBaseModel()
